/*
 * Reports connectivity changes and runs a simple HTTP speed test, delivering each result to one
 * NetworkListener on the main thread. startListening stores the listener and registers a
 * default-network callback that posts the current transport type, or NONE when the network is
 * lost. stopListening unregisters that callback and clears the listener, so posts already queued
 * then reach nobody. performSpeedTest runs on a background thread: it times a HEAD connect,
 * downloads from the same URL only if that succeeded, then grades the result.
 */
package com.belrofen.ziniao.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt

class NetworkDetector(private val context: Context) {

    enum class NetworkType {
        WIFI,
        MOBILE,
        ETHERNET,
        BLUETOOTH,
        UNKNOWN,
        NONE
    }

    enum class NetworkQuality {
        EXCELLENT,
        GOOD,
        FAIR,
        POOR,
        UNKNOWN
    }

    interface NetworkListener {
        fun onNetworkChanged(type: NetworkType, isConnected: Boolean)
        fun onSpeedTestProgress(progress: Int)
        fun onSpeedTestCompleted(quality: NetworkQuality, speed: Double, latency: Long)
    }

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var listener: NetworkListener? = null
    /**
     * A single worker thread, so overlapping speed tests run one after another in the order they
     * were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper()) // 声明主线程Handler（避免每次新建）

    fun startListening(listener: NetworkListener) {
        this.listener = listener
        connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
    }

    fun stopListening() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
        listener = null
    }

    /**
     * The also block records the callback in networkCallback, which stopListening needs in order
     * to unregister it.
     */
    private fun createNetworkCallback() = object : ConnectivityManager.NetworkCallback() {
        // 网络可用（主动切回主线程）
        override fun onAvailable(network: Network) {
            postToMainThread {
                listener?.onNetworkChanged(getCurrentNetworkType(), true)
            }
        }

        // 网络不可用（主动切回主线程）
        override fun onLost(network: Network) {
            postToMainThread {
                listener?.onNetworkChanged(NetworkType.NONE, false)
            }
        }
    }.also { networkCallback = it }

    fun getCurrentNetworkType(): NetworkType {
        val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.NONE
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            ?: return NetworkType.NONE

        // Transports are checked in this order, so a network reporting both Wi-Fi and cellular
        // counts as WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.BLUETOOTH
            else -> NetworkType.UNKNOWN
        }
    }

    fun isNetworkConnected(): Boolean {
        return getCurrentNetworkType() != NetworkType.NONE
    }

    fun performSpeedTest(testUrl: String = "https://www.google.com") {
        executor.execute {
            try {
                val latency = testLatency(testUrl)
                // testLatency returns -1 on an I/O error; only a positive latency leads to the
                // download and grading, otherwise the result is UNKNOWN with speed 0.0.
                val speed = if (latency > 0) testDownloadSpeed(testUrl) else 0.0
                val quality = if (latency > 0) getNetworkQuality(speed, latency) else NetworkQuality.UNKNOWN

                // 速度测试完成（主动切回主线程）
                postToMainThread {
                    listener?.onSpeedTestCompleted(quality, speed, latency)
                }
            } catch (e: Exception) {
                // 测试失败（主动切回主线程）
                postToMainThread {
                    // Any other exception from the worker, including those rethrown by
                    // testDownloadSpeed, is reported as UNKNOWN with speed 0.0 and latency 0.
                    listener?.onSpeedTestCompleted(NetworkQuality.UNKNOWN, 0.0, 0)
                }
            }
        }
    }

    private fun testLatency(url: String): Long {
        return try {
            val startTime = System.currentTimeMillis()
            val connection = URL(url).openConnection() as HttpURLConnection
            // The timed span ends right after connect(), so it measures opening the connection;
            // each timeout is 5 seconds.
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()
            val endTime = System.currentTimeMillis()
            connection.disconnect()
            endTime - startTime
        } catch (e: IOException) {
            -1
        }
    }

    private fun testDownloadSpeed(url: String): Double {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.connect()

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                return 0.0
            }

            val contentLength = connection.contentLengthLong
            // Without a positive Content-Length, progress can't be computed, so speed is 0.0,
            // which getNetworkQuality maps to UNKNOWN.
            if (contentLength <= 0) {
                connection.disconnect()
                return 0.0
            }

            val startTime = System.currentTimeMillis()
            val inputStream = connection.inputStream
            val buffer = ByteArray(8192)
            var bytesRead = 0L
            var totalBytesRead = 0L
            // Reading stops at end of stream or once more than 5 seconds have passed, so a large
            // file is sampled rather than fully downloaded.
            val maxTestTime = 5000L

            while (true) {
                bytesRead = inputStream.read(buffer).toLong()
                if (bytesRead == -1L) break
                totalBytesRead += bytesRead

                // 下载进度更新（主动切回主线程）
                val progress = ((totalBytesRead.toDouble() / contentLength) * 100).roundToInt()
                postToMainThread {
                    listener?.onSpeedTestProgress(progress)
                }

                val currentTime = System.currentTimeMillis()
                if (currentTime - startTime > maxTestTime) break
            }

            val endTime = System.currentTimeMillis()
            val durationSeconds = (endTime - startTime) / 1000.0
            // The result is in megabits per second with 1024-based units: 5 MiB read in 2 s gives
            // 5*1048576*8/1048576/2 = 20.
            connection.disconnect()

            (totalBytesRead * 8 / (1024.0 * 1024)) / durationSeconds
        } catch (e: IOException) {
            connection?.disconnect()
            0.0
        } catch (e: Throwable) {
            connection?.disconnect()
            // Errors other than I/O errors are rethrown after disconnecting, so the catch in
            // performSpeedTest reports the failure.
            throw e
        }
    }

    private fun getNetworkQuality(speedMbps: Double, latency: Long): NetworkQuality {
        return when {
            // Tiers are checked top down and each needs both speed and latency: 20 Mbps at 80 ms
            // is EXCELLENT, but 12 Mbps at 250 ms falls to FAIR.
            speedMbps >= 10.0 && latency <= 100 -> NetworkQuality.EXCELLENT
            speedMbps >= 5.0 && latency <= 200 -> NetworkQuality.GOOD
            speedMbps >= 1.0 && latency <= 300 -> NetworkQuality.FAIR
            speedMbps > 0.0 -> NetworkQuality.POOR
            else -> NetworkQuality.UNKNOWN
        }
    }


    private fun postToMainThread(action: () -> Unit) {
        // Posting through the shared main-looper Handler keeps listener calls on the UI thread and
        // in the order they were posted.
        mainHandler.post { action() }
    }
}
