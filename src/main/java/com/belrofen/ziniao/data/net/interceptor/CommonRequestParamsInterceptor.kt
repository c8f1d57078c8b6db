/*
 * Adds the encrypted version, mask, platform and app_channel values to each request, both as URL
 * query parameters and as keys in a JSON body. The companion holds these values as shared static
 * state. intercept refreshes them through initCommonParams before every request, so no earlier
 * setup call is needed.
 */
package com.belrofen.ziniao.data.net.interceptor

import android.util.Log
import com.belrofen.ziniao.ext.encrypt
import java.nio.charset.StandardCharsets
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

/**
 * 通用请求参数拦截器
 */
class CommonRequestParamsInterceptor : Interceptor {
    private val tag = "CommonRequestParamsInterceptor"

    companion object {
        private var isInitialization = false

        private var version = ""
        private var mask = ""
        private var platform = ""
        private var app_channel = ""

        /**
         * 初始化所有通用参数
         */
        fun initCommonParams() {
            isInitialization = true
            version = com.belrofen.ziniao.ext.version.encrypt()
            mask = com.belrofen.ziniao.ext.mask.encrypt()
            app_channel = com.belrofen.ziniao.ext.app.encrypt()
            platform = com.belrofen.ziniao.ext.platform.encrypt()
        }
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        initCommonParams()

        //获取请求包数据
        var request = chain.request()
        //原Body
        val oldRequestBody: RequestBody? = request.body

        //构建公共参数
        val builder: Request.Builder = request.newBuilder()


        //构建公共参数URL
        val httpUrl: HttpUrl.Builder = request.url.newBuilder()
        // setQueryParameter replaces any parameter already present with the same name instead of
        // adding a duplicate.
        httpUrl.setQueryParameter("version", version)
            .setQueryParameter("mask", mask)
            .setQueryParameter("platform", platform)
            .setQueryParameter("app_channel", app_channel)
        builder.url(httpUrl.build())


        //添加公共Body参数
        if (oldRequestBody != null) {
            val buffer = Buffer()
            oldRequestBody.writeTo(buffer)
            val contentType = oldRequestBody.contentType()
            // Uses the charset declared in the body's content type, or UTF-8 when none is
            // declared.
            val charset =
                contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            val readString = buffer.readString(charset)

            //Body长度为0就创建JsonObject
            val json = if (readString.isEmpty()) JSONObject() else JSONObject(readString)
            // A non-empty body that is not JSON, such as a form body, makes JSONObject throw
            // JSONException. put overwrites existing keys, so {"id":"1"} keeps id and gains the
            // four common keys.
            json.put("version", version)
                .put("mask", mask)
                .put("platform", platform)
                .put("app_channel", app_channel)
            //刷新原Body为最新的
            val newRequestBody =
                RequestBody.create(contentType, json.toString())
            // Keeps the original method and content type while swapping in the rewritten body.
            request = builder.method(request.method, newRequestBody).build()
            Log.d("请求Body参数-->", json.toString())
        } else {
            // Bodiless requests, such as GET, receive only the query parameters.
            request = builder.build()
        }
        //请求继续执行
        return chain.proceed(request)
    }
}
