/*
 * Declares the suspend POST endpoints of the client API, each returning an ApiResponse wrapper,
 * and a companion shortcut to the shared instance from ApiCall. Every call except connectVpn sends
 * an empty map, which Gson serialises as a JSON body. CommonParamsInterceptor drops that JSON body
 * and sends only its common form fields, but it keeps the form fields of connectVpn.
 */
package com.belrofen.ziniao.data.net

import com.belrofen.ziniao.data.HttpConfigResponse
import com.belrofen.ziniao.data.entity.ApiResponse
import com.belrofen.ziniao.data.entity.ConnectResponse
import com.belrofen.ziniao.data.entity.ContactResponse
import com.belrofen.ziniao.data.entity.LineBean
import com.belrofen.ziniao.data.entity.UpdateResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HttpService {

    @POST("/client_v1/config")
    suspend fun clientConfig(@Body empty: Map<String, String> = emptyMap()): ApiResponse<HttpConfigResponse>

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path; the other
     * paths resolve against the host root.
     */
    @FormUrlEncoded
    @POST("client_v1/connect")
    suspend fun connectVpn(
        @Field("type") type: String,
        @Field("id") id: String
    ): ApiResponse<ConnectResponse>

    @POST("/client_v1/connect/success")
    suspend fun connectSuccess(@Body empty: Map<String, String> = emptyMap()): ApiResponse<Any>

    @POST("/client_v1/connect/disconnect")
    suspend fun disconnect(@Body empty: Map<String, String> = emptyMap()): ApiResponse<Any>

    @POST("/client_v1/help/faq")
    suspend fun helpFAQ(@Body empty: Map<String, String> = emptyMap()): ApiResponse<ContactResponse>

    @POST("/client_v1/node")
    suspend fun lineNode(@Body empty: Map<String, String> = emptyMap()):ApiResponse<LineBean>

    @POST("/client_v1/report/report-log")
    suspend fun reportLog(@Body empty: Map<String, String> = emptyMap()): ApiResponse<Any>

    @POST("/client_v1/version")
    suspend fun updateVersion(@Body empty: Map<String, String> = emptyMap()): ApiResponse<UpdateResponse>

    companion object {
        val httpService: HttpService
            get() = ApiCall.retrofit

        // Read from a JVM system property once, when the companion initialises; Retrofit requires
        // this value to end with a slash.
        val BASE_URL: String = System.getProperty("ziniao.base_url", "https://api.vpnservice.example/")
    }
}
