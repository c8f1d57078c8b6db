/*
 * Builds the Retrofit-backed HttpService once and caches it in SERVICE, so every later read of
 * retrofit returns that same instance. Its OkHttp client runs LogInterceptor before
 * CommonParamsInterceptor, so the logged response belongs to the request after common fields were
 * added.
 */
package com.belrofen.ziniao.data.net

import com.belrofen.ziniao.data.net.interceptor.CommonParamsInterceptor
import com.belrofen.ziniao.data.net.interceptor.LogInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiCall {
    /**
     * Milliseconds: 30 * 1000 = 30000, i.e. 30 seconds each for connect, read and write.
     */
    private const val DEFAULT_TIMEOUT = 30 * 1000
    private var SERVICE: HttpService? = null

    val retrofit: HttpService
        get() {
            if (null == SERVICE) {
                SERVICE = Retrofit.Builder()
                    .client(okHttp)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(HttpService.BASE_URL)
                    .build()
                    .create(HttpService::class.java)
            }
            return SERVICE!!
        }

    /**
     * Builds a new client on every read; retrofit reads it only while SERVICE is still null.
     */
    val okHttp: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            builder.readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            builder.writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            builder.addInterceptor(LogInterceptor())
            builder.addInterceptor(CommonParamsInterceptor())
            return builder.build()
        }
}
