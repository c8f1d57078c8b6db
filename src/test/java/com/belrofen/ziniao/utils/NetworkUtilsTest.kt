package com.belrofen.ziniao.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.belrofen.ziniao.waitUntil
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)

    private class Heard : NetworkDetector.NetworkListener {
        val changes = mutableListOf<Pair<NetworkDetector.NetworkType, Boolean>>()
        val progress = mutableListOf<Int>()
        var result: Triple<NetworkDetector.NetworkQuality, Double, Long>? = null
        override fun onNetworkChanged(type: NetworkDetector.NetworkType, isConnected: Boolean) {
            changes += type to isConnected
        }
        override fun onSpeedTestProgress(progress: Int) {
            this.progress += progress
        }
        override fun onSpeedTestCompleted(quality: NetworkDetector.NetworkQuality, speed: Double, latency: Long) {
            result = Triple(quality, speed, latency)
        }
    }

    @Test
    fun detectorReportsTheNetworkAndHearsItComeAndGo() {
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val detector = NetworkDetector(context)
        assertEquals(NetworkDetector.NetworkType.WIFI, detector.getCurrentNetworkType())
        assertTrue(detector.isNetworkConnected())

        val heard = Heard()
        detector.startListening(heard)
        val callback = shadowOf(connectivity).networkCallbacks.single()
        callback.onAvailable(network)
        callback.onLost(network)
        waitUntil { heard.changes.size == 2 }
        assertEquals(listOf(NetworkDetector.NetworkType.WIFI to true, NetworkDetector.NetworkType.NONE to false), heard.changes)
        detector.stopListening()
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())

        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(NetworkDetector.NetworkType.NONE, detector.getCurrentNetworkType())
        assertFalse(detector.isNetworkConnected())
    }

    @Test
    fun speedTestMeasuresALocalDownloadAndAnUnreachableUrlIsUnknown() {
        val body = ByteArray(4 * 1024 * 1024)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/file") { exchange ->
            exchange.sendResponseHeaders(200, if (exchange.requestMethod == "HEAD") -1 else body.size.toLong())
            exchange.responseBody.use { if (exchange.requestMethod != "HEAD") it.write(body) }
        }
        server.start()
        try {
            val detector = NetworkDetector(context)
            val heard = Heard()
            detector.startListening(heard)
            detector.performSpeedTest("http://localhost:${server.address.port}/file")
            waitUntil { heard.result != null }
            val (quality, speed, latency) = heard.result!!
            assertTrue(speed > 0.0 && latency >= 0)
            assertTrue(quality != NetworkDetector.NetworkQuality.UNKNOWN)
            assertEquals(100, heard.progress.last())

            val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            heard.result = null
            detector.performSpeedTest("http://localhost:$closedPort/file")
            waitUntil { heard.result != null }
            assertEquals(NetworkDetector.NetworkQuality.UNKNOWN to 0.0, heard.result!!.first to heard.result!!.second)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun diagnosisReportsEverySectionForLocalhost() {
        val telephony = context.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setSimOperatorName("Test Mobile")
        shadowOf(telephony).setSimOperator("46001")
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        val report = NetworkDiagnostic(context, "localhost").runDiagnosis()
        listOf(
            "Network Operator: Test Mobile", "Mobile Country Code: 460", "Mobile Network Code: 01",
            "Diagnosing domain localhost...", "Target Domain: localhost", "DNS Resolution Results: 127.0.0.1",
            "Connect to host: 127.0.0.1...", "ping Localhost...127.0.0.1", "64bytes from 127.0.0.1: icmp_seq=#1",
            "4 packets transmitted, 4 received, 0% packet loss", "traceroute execution failed",
            "Network diagnosis completed"
        ).forEach { assertTrue(it, report.contains(it)) }
        // Loopback answers in well under a millisecond; the statistics keep the fractions.
        val (min, avg, max) = Regex("round-trip min/avg/max = ([\\d.]+)/([\\d.]+)/([\\d.]+) ms").find(report)!!
            .destructured.toList().map { it.toDouble() }
        assertTrue(report, max > 0.0 && min <= avg && avg <= max)
    }
}
