/*
 * Logs the URL and full response text of each call whose body declares a content type, then
 * returns an equivalent response with a rebuilt body.
 */
package com.belrofen.ziniao.data.net.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        // Responses without a body or content type pass through unread and unlogged.
        if (null != response.body && null != response.body!!.contentType()) {
            val mediaType = response.body!!.contentType()
            val string = response.body!!.string()
            Log.d(
                "----res---",
                "url=" + chain.request().url + "--" + string
            )
            // The original body has been consumed, so hand a fresh copy downstream
            response = response.newBuilder().body(string.toResponseBody(mediaType)).build()

        }
        return response
    }
}
