/*
 * Drives the HTTP layer against the ApiStandIn server and checks what the server hears. It covers
 * the parsed replies of the service calls, the form, query, JSON and header fields the
 * interceptors add, and the OSDecodeAndEncrypt round trip. Every check reads the server's request
 * log, so the log is cleared before each test.
 */
package com.belrofen.ziniao.data.net

import android.provider.Settings
import com.belrofen.ziniao.ApiStandIn
import com.belrofen.ziniao.data.net.interceptor.CommonRequestParamsInterceptor
import com.belrofen.ziniao.data.net.interceptor.RequestParamsInterceptor
import com.belrofen.ziniao.utils.OSDecodeAndEncrypt
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiCallTest {

    @Before
    fun server() {
        ApiStandIn.reset()
        // mask reads ANDROID_ID, so fixing ANDROID_ID here makes the mask value in the expected
        // lines known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @Test
    fun theEightCallsParseIntoTheirEntities() = runBlocking {
        val service = HttpService.httpService
        assertEquals("127.0.0.1:8389", service.clientConfig().data.http.server_addr)
        val connect = service.connectVpn("1", "2").data
        assertEquals("127.0.0.2:8388", connect.proxyAddr)
        assertEquals(listOf("443", "8443"), connect.subs.single().ports)
        // An unknown line id comes back as a reply with code 404, not as an exception, so callers
        // must check code.
        assertEquals(404, service.connectVpn("1", "99").code)
        assertEquals(200, service.connectSuccess().code)
        assertEquals(200, service.disconnect().code)
        assertEquals("如何连接", service.helpFAQ().data.list.single().title)
        assertEquals(listOf("1", "2", "3"), service.lineNode().data.list!!.map { it.id })
        assertEquals(200, service.reportLog().code)
        assertEquals("1.0", service.updateVersion().data.version)
    }

    @Test
    fun theCommonParamsGoBesideTheFormFields() {
        runBlocking { HttpService.httpService.connectVpn("1", "3") }
        val line = ApiStandIn.awaitRequest("/client_v1/connect")
        // The form keeps the call's own fields first, type and id, then the common params, with
        // the raw mask a1b2c3 unencrypted.
        assertTrue(line, line.contains("form={type=1, id=3, version=1.0, mask=a1b2c3, platform=android, app=com.belrofen.ziniao}"))
    }

    /**
     * Uses a bare client with only the given interceptor, so the logged line shows that
     * interceptor's work alone. The log is cleared after each read because awaitRequest returns
     * the first matching line, which would otherwise be the previous post's.
     */
    private fun post(interceptor: Interceptor, body: String): String {
        val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
        val request = Request.Builder().url(ApiStandIn.baseUrl + "client_v1/report/report-log")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).execute().close()
        return ApiStandIn.awaitRequest("/client_v1/report/report-log").also { ApiStandIn.reset() }
    }

    @Test
    fun commonRequestParamsGoEncryptedIntoTheQueryAndTheJsonBody() {
        // The exact encrypted values the server must see for version, mask, platform and
        // app_channel.
        val encrypted = "version=253A24, mask=752576267727, platform=757A70667B7D70, app_channel=777B793A767178667B72717A3A6E7D7A7D757B"
        val line = post(CommonRequestParamsInterceptor(), "{\"level\":\"info\"}")
        assertTrue(line, line.contains("query={$encrypted}"))
        assertTrue(line, line.contains("json={\"level\":\"info\",\"version\":\"253A24\",\"mask\":\"752576267727\""))
        // An empty body still becomes a JSON object holding the common params, which then come
        // first in it.
        val empty = post(CommonRequestParamsInterceptor(), "")
        assertTrue(empty, empty.contains("json={\"version\":\"253A24\",\"mask\":\"752576267727\","))
    }

    @Test
    fun requestParamsGoEncryptedAsHeadersWithTheCustomOnes() {
        val interceptor = RequestParamsInterceptor().apply { setCustomParams(mapOf("token" to "t-1")) }
        val line = post(interceptor, "{}")
        // The custom token header goes out as given, beside the encrypted common headers.
        assertTrue(line, line.contains("headers={app_channel=777B793A767178667B72717A3A6E7D7A7D757B, mask=752576267727, " +
            "platform=757A70667B7D70, token=t-1, version=253A24}"))
    }

    @Test
    fun encryptionRoundTripsAndNonHexDecryptsToNothing() {
        val secret = OSDecodeAndEncrypt.enCryptKey("k3y", "com.belrofen.ziniao")
        assertEquals("com.belrofen.ziniao", OSDecodeAndEncrypt.deCryptKey("k3y", secret))
        assertEquals("1.0", OSDecodeAndEncrypt.deCryptKey("\u0014", OSDecodeAndEncrypt.enCryptKey("1.0")))
        // Input that is not hex decrypts to an empty string rather than throwing.
        assertEquals("", OSDecodeAndEncrypt.deCryptKey("k3y", "zz"))
    }
}
