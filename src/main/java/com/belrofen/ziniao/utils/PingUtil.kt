package com.belrofen.ziniao.utils

import java.io.IOException
import java.net.InetAddress

object PingUtil {

    /**
     * The round trip to ip in milliseconds, rounded up, so an answer counts at least 1; -1 when the
     * address can't be resolved or does not answer within 2 s.
     */
    fun pingIp(ip: String): Long {
        return try {
            val address = InetAddress.getByName(ip)
            val start = System.nanoTime()
            if (address.isReachable(2000)) (System.nanoTime() - start + 999_999) / 1_000_000 else -1
        } catch (e: IOException) {
            -1
        }
    }
}
