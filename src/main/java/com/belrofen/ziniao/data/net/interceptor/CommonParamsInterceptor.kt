/*
 * Appends version, mask, platform and app to every POST request as a URL-encoded form body, and
 * passes other methods through unchanged. Existing fields survive only when the original body is a
 * FormBody; any other body, such as JSON, is replaced.
 */
package com.belrofen.ziniao.data.net.interceptor

import android.util.Log
import com.belrofen.ziniao.ext.app
import com.belrofen.ziniao.ext.mask
import com.belrofen.ziniao.ext.platform
import com.belrofen.ziniao.ext.version
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

class CommonParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val httpUrl = original.url.newBuilder()
            .build()
        val requestBuilder = original.newBuilder()
        if ("POST" == original.method) {
            val formBuilder = FormBody.Builder()
            formBuilder.add("version", version)
                .add("mask", mask)
                .add("platform", platform)
                .add("app", app)
            val formBody = formBuilder.build()

            // Every POST reaching here must carry a body, since the !! throws on null.
            val oldFormBody = bodyToString(original.body!!)
            // Example: the old form type=a&id=1 becomes type=a&id=1&version=…; a non-form body
            // contributes nothing.
            val body = (if (original.body is FormBody) "$oldFormBody&" else "") + bodyToString(formBody)

            // For logging only: each pair prints on its own line as key:value.
            val newBodyStr = body.replace("&", "\n").replace("=", ":")
            Log.d("-----post------" + original.url, newBodyStr)


            requestBuilder.post(
                body.toRequestBody("application/x-www-form-urlencoded;charset=UTF-8".toMediaType())
            ).url(httpUrl)
        }

        return chain.proceed(requestBuilder.build())
    }

    /**
     * Returns the body's UTF-8 text, or the fixed text did not work if writing fails.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            request!!.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
