package com.belrofen.ziniao

import android.os.Looper
import java.nio.file.Paths
import java.util.Collections
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in API server of stubs/api-server, started once for the test run on a free port, with
 * ziniao.base_url pointed at it before the app's first call: each test class that reaches the app
 * calls reset() first. The lines it prints for each request are kept in log.
 */
object ApiStandIn {
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
    val baseUrl: String

    init {
        val java = Paths.get(System.getProperty("java.home"), "bin", "java").toString()
        val process = ProcessBuilder(java, "stubs/api-server/ApiServer.java", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = process.inputStream.bufferedReader()
        baseUrl = output.readLine().substringAfter("listening on ")
        System.setProperty("ziniao.base_url", baseUrl)
        thread(isDaemon = true) { output.forEachLine { log.add(it) } }
    }

    fun reset() = log.clear()

    /**
     * Runs the main looper until the server has logged a request to path, and returns that line.
     */
    fun awaitRequest(path: String): String {
        var line: String? = null
        waitUntil { line = synchronized(log) { log.firstOrNull { it.startsWith("POST $path ") } }; line != null }
        return line!!
    }
}

/**
 * Runs the main looper until condition holds, for 10 s at most.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}
