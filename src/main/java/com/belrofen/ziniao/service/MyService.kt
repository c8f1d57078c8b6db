package com.belrofen.ziniao.service

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.belrofen.ziniao.R
import com.belrofen.ziniao.data.entity.ConnectResponse
import com.belrofen.ziniao.utils.CacheTool
import java.net.InetAddress

/**
 * Builds the VPN interface from the ConnectResponse that HomeFragment cached, and closes it on
 * the DISCONNECT action; HomeFragment hears the outcome through the to.CONNECT and to.DISCONNECT
 * broadcasts.
 */
class MyService : VpnService() {

    private var vpnInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.belrofen.ziniao.vpnservice.DISCONNECT") {
            closeInterface()
            stopSelf()
            broadcast("com.belrofen.ziniao.vpnservice.to.DISCONNECT")
        } else {
            vpnInterface = CacheTool.getInterInfo()?.let { establish(it) }
            // An interface that can't be built resets the screen like a disconnect.
            broadcast(
                if (vpnInterface != null) "com.belrofen.ziniao.vpnservice.to.CONNECT"
                else "com.belrofen.ziniao.vpnservice.to.DISCONNECT"
            )
        }
        return START_NOT_STICKY
    }

    private fun establish(info: ConnectResponse): ParcelFileDescriptor? {
        return try {
            Builder()
                .setSession(getString(R.string.app_name))
                .addAddress(InetAddress.getByName(TUN_ADDRESS), TUN_PREFIX)
                .addDnsServer(InetAddress.getByName(info.dnsV4))
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .establish()
        } catch (e: Exception) {
            Log.d("---vpn---", "establish failed: ${e.message}")
            null
        }
    }

    private fun closeInterface() {
        vpnInterface?.close()
        vpnInterface = null
    }

    private fun broadcast(action: String) {
        sendBroadcast(Intent(action).setPackage(packageName))
    }

    override fun onDestroy() {
        closeInterface()
        super.onDestroy()
    }

    companion object {
        // The interface's own address, inside the VPN only.
        private const val TUN_ADDRESS = "172.19.0.1"
        private const val TUN_PREFIX = 30
    }
}
