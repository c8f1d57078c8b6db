package com.belrofen.ziniao.tun

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the TUN device, which this host lacks (Robolectric's establish() returns null): a
 * Robolectric shadow of VpnService.Builder.establish() that hands back the read end of a real
 * pipe. Registered for every run in src/test/resources/robolectric.properties; nothing else of
 * VpnService is shadowed.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {

    @Implementation
    fun establish(): ParcelFileDescriptor {
        val (readEnd, writeEnd) = ParcelFileDescriptor.createPipe()
        writeEnd.close()
        return readEnd
    }
}
