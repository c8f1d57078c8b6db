/*
 * Builds a plain-text network report by running a fixed sequence of probes on the calling thread:
 * device and SIM details, active network state, local addressing, DNS resolution of the target
 * domain, TCP connects to port 80, reachability pings and a traceroute. runDiagnosis drives every
 * step and appends each helper's output into one StringBuilder, and the helpers return Pair,
 * Triple or the private Quadruple so their results can be destructured. Failures become text
 * instead of exceptions, and the sentinel strings "Unknown" and "Resolution Failed" flow from the
 * lookup helpers into pingTest, which skips them. The caller blocks until all probe timeouts have
 * run.
 */
package com.belrofen.ziniao.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class NetworkDiagnostic(private val context: Context, private val domain: String = "www.baidu.com") {

    private val executor = Executors.newCachedThreadPool()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Shared by checkNetworkState and getLocalNetworkInfo, so both read the same active network.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Runs every probe one after another and returns the finished report. Worst case per resolved
     * IP is four 2000 ms connects, per ping target four 2000 ms checks, plus up to 10 s of
     * traceroute.
     */
    fun runDiagnosis(): String {
        val result = StringBuilder()
        result.append("Starting network diagnosis...\n")
        result.append("Diagnosis Time: ${dateFormat.format(Date())}\n")

        result.append("App Code: 01\n")
        result.append("App Name: NetworkDetection\n")
        result.append("App Version: 1.0\n")

        result.append("Device Model: ${Build.MANUFACTURER}:${Build.BRAND}:${Build.MODEL}\n")

        result.append("System Version: ${Build.VERSION.RELEASE}\n")

        // Get operator information
        val (operatorName, isoCountryCode, mobileCountryCode, mobileNetworkCode) = getOperatorInfo()

        result.append("Network Operator: $operatorName\n")
        result.append("ISO Country Code: $isoCountryCode\n")
        result.append("Mobile Country Code: $mobileCountryCode\n")
        result.append("Mobile Network Code: $mobileNetworkCode\n\n")

        //diagnose domain
        result.append("Diagnosing domain $domain...\n")

        // 1. Check network status
        val (isConnected, networkType) = checkNetworkState()
        result.append("Network Connectivity: ${if (isConnected) "Connected" else "Not Connected"}\n")
        result.append("Connection Type: $networkType\n")

        // 2. Get local network information
        val (localIP, gatewayIP, dnsServers) = getLocalNetworkInfo()
        result.append("Local IP: $localIP\n")
        result.append("Gateway: $gatewayIP\n")
        result.append("DNS Servers: ${dnsServers.joinToString(",")}\n")

        // 3. Resolve domain name
        result.append("Target Domain: $domain\n")

        // On failure the list holds only "Resolution Failed", so the TCP loop below still runs
        // once for that string and each attempt reports -1.
        val (resolvedIPs, resolveTime) = resolveDNS(domain)
        result.append("DNS Resolution Results: ${resolvedIPs.joinToString(",")} (${resolveTime}ms)\n\n")

        // 4. Test connection for each resolved IP
        result.append("Starting TCP connection test...\n")
        resolvedIPs.forEach { ip ->
            result.append("Connect to host: $ip...\n")
            val times = mutableListOf<Long>()

            // Failed attempts print -1 but are kept out of the average. Example: 30, -1, 50, 41
            // averages 30, 50 and 41 to 40.33, which rounds to 40.
            repeat(4) { index ->
                val time = tcpConnectTest(ip, 80, 2000)
                if (time >= 0) times.add(time)
                result.append("${index+1}'s time=${time}ms,  ")
            }

            // -1 marks that all four attempts failed.
            val avg = if (times.isEmpty()) -1 else times.average().roundToInt()
            result.append("average=${avg}ms\n")
        }

        // 5. Execute ping test
        result.append("\nStarting ping test...\n")
        // localIP and gatewayIP may be "Unknown", which pingTest reports without probing.
        result.append(pingTest("127.0.0.1", "Localhost"))
        result.append(pingTest(localIP, "Local IP"))
        result.append(pingTest(gatewayIP, "Gateway"))

        dnsServers.forEachIndexed { index, dns ->
            result.append(pingTest(dns, "DNS Server ${index + 1}"))
        }

        // 6. Traceroute test
        result.append("\nStarting traceroute...\n")
        result.append(traceroute(domain))

        result.append("\nNetwork diagnosis completed")
        return result.toString()
    }

    private fun getDeviceId(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Build.getSerial() ?: "unknown"
        } else {
            @Suppress("DEPRECATION")
            Build.SERIAL ?: "unknown"
        }
    }

    /**
     * When the SIM is ready, simOperator is MCC followed by MNC, so the first three characters are
     * split off as the country code. This assumes at least three characters and throws otherwise.
     */
    private fun getOperatorInfo(): Quadruple<String, String, String, String> {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val operatorName = telephonyManager.simOperatorName.takeIf { it.isNotEmpty() } ?: "Unknown"
        val isoCountryCode = telephonyManager.simCountryIso.takeIf { it.isNotEmpty()} ?: "Unknown"
        val mobileCountryCode = if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            telephonyManager.simOperator.substring(0, 3)
        } else {
            "Unknown"
        }
        val mobileNetworkCode = if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            telephonyManager.simOperator.substring(3)
        } else {
            "Unknown"
        }

        return Quadruple(operatorName, isoCountryCode, mobileCountryCode, mobileNetworkCode)
    }

    private fun checkNetworkState(): Pair<Boolean, String> {
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // A null capabilities object, such as when there is no active network, gives false here
        // and "Unknown" below.
        val isConnected = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

        // Order matters: a network with several transports is labelled by the first match, so
        // Wi-Fi wins over cellular and Ethernet.
        val networkType = when {
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "WIFI"
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "Mobile Data"
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "Ethernet"
            else -> "Unknown"
        }

        return Pair(isConnected, networkType)
    }

    private fun getLocalNetworkInfo(): Triple<String, String, List<String>> {
        var localIP = "Unknown"
        var gatewayIP = "Unknown"
        var dnsServers = listOf<String>()

        val activeNetwork = connectivityManager.activeNetwork
        val linkProperties = activeNetwork?.let { connectivityManager.getLinkProperties(it) }

        if (linkProperties != null) {
            // Get IP address
            localIP = linkProperties.linkAddresses.firstOrNull()?.address?.hostAddress ?: "Unknown"

            // Get gateway
            gatewayIP = linkProperties.routes
                .firstOrNull { it.isDefaultRoute && it.gateway != null }
                ?.gateway?.hostAddress ?: "Unknown"

            // Get DNS
            dnsServers = linkProperties.dnsServers.map { it.hostAddress }
        }

        return Triple(localIP, gatewayIP, dnsServers)
    }

    /**
     * The time is wall-clock and is measured even when resolution throws, so a failed lookup still
     * reports how long it took to fail.
     */
    private fun resolveDNS(domain: String): Pair<List<String>, Long> {
        val startTime = System.currentTimeMillis()
        val result = try {
            InetAddress.getAllByName(domain).map { it.hostAddress }
        } catch (e: Exception) {
            listOf("Resolution Failed")
        }
        val endTime = System.currentTimeMillis()
        return Pair(result, endTime - startTime)
    }

    /**
     * Returns the elapsed milliseconds including socket creation. Any exception (timeout, refusal,
     * unresolvable host) gives -1. The use block closes the socket either way.
     */
    private fun tcpConnectTest(ip: String, port: Int, timeout: Int): Long {
        return try {
            val start = System.currentTimeMillis()
            Socket().use { it.connect(InetSocketAddress(ip, port), timeout) }
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            -1L
        }
    }

    private fun pingTest(target: String, description: String): String {
        val result = StringBuilder()
        result.append("ping $description...${target}\n")

        // These literals match the fallbacks produced by getLocalNetworkInfo and resolveDNS.
        if (target == "Unknown" || target == "Resolution Failed") {
            result.append("ping: cannot resolve $target: Unknown host\n")
            return result.toString()
        }

        val times = mutableListOf<Double>()
        repeat(4) { i ->
            try {
                // The measured span includes the getByName lookup as well as isReachable.
                val startTime = System.nanoTime()
                val reached = InetAddress.getByName(target).isReachable(2000)
                val endTime = System.nanoTime()

                val timeMs = (endTime - startTime) / 1_000_000.0
                if (reached) {
                    result.append("64bytes from $target: icmp_seq=#${i + 1} ttl=64 time=${String.format("%.3f", timeMs)}ms\n")
                    times.add(timeMs)
                } else {
                    result.append("Request timeout for icmp_seq ${i + 1}\n")
                }
            } catch (e: Exception) {
                result.append("ping: cannot resolve $target: ${e.message}\n")
            }
        }

        // Statistics print only when at least one attempt succeeded.
        if (times.isNotEmpty()) {
            val avg = times.average()
            result.append("--- $target ping statistics ---\n")
            // Each of the four attempts counts 25%. Example: 3 received gives (4 - 3) * 25 = 25%
            // loss.
            result.append("4 packets transmitted, ${times.size} received, ${(4 - times.size) * 25}% packet loss\n")
            result.append("round-trip min/avg/max = ${times.minOrNull()?.let { String.format("%.3f", it) }}/" +
                    "${String.format("%.3f", avg)}/" +
                    "${times.maxOrNull()?.let { String.format("%.3f", it) }} ms\n")
        }

        return result.toString()
    }

    /**
     * Runs the device's traceroute binary with numeric output.
     */
    private fun traceroute(domain: String): String {
        val result = StringBuilder()
        try {
            val process = Runtime.getRuntime().exec("/system/bin/traceroute -n $domain")
            val reader = BufferedReader(InputStreamReader(process.inputStream))

            // Waits at most 10 seconds, then destroys the process and reads whatever output it had
            // produced. Each line is indented by one space.
            process.waitFor(10, TimeUnit.SECONDS)
            process.destroy()
            reader.forEachLine { line ->
                result.append(" $line\n")
            }
        } catch (e: Exception) {
            result.append("traceroute execution failed: ${e.message}\n")
        }
        return result.toString()
    }

    /**
     * Holds four values so getOperatorInfo can return them for destructuring in runDiagnosis.
     */
    private data class Quadruple<A, B, C, D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    )
}
