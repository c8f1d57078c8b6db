/*
 * Adds headers to each request through this OkHttp interceptor: four fixed values passed through
 * encrypt(), then the map last given to setCustomParams.
 */
package com.belrofen.ziniao.data.net.interceptor

import com.belrofen.ziniao.ext.app
import com.belrofen.ziniao.ext.encrypt
import com.belrofen.ziniao.ext.mask
import com.belrofen.ziniao.ext.platform
import com.belrofen.ziniao.ext.version
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * - description: 请求参数拦截器
 */
class RequestParamsInterceptor @Inject constructor() : Interceptor {
    private var customParams: Map<String, String> = emptyMap()
    /**
     * Evaluated once at construction, so every request reuses these values.
     */
    private val defaultParams = mapOf(
        "platform" to platform.encrypt(),
        "version" to version.encrypt(),
        "mask" to mask.encrypt(),
        "app_channel" to app.encrypt()
    )

    /**
     * Replaces the whole map rather than merging; an empty map stops custom headers.
     */
    fun setCustomParams(params: Map<String, String>) {
        customParams = params
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        defaultParams.forEach { request.addHeader(it.key, it.value) }
        // addHeader appends, so a custom key matching a default name sends both values.
        customParams.forEach { request.addHeader(it.key, it.value) }
        return chain.proceed(request.build())
    }
}
