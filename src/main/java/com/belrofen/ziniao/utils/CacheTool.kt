/*
 * Persists the selected line, the connect response and two raw strings in one multi-process MMKV
 * instance under fixed keys. Objects are serialized to JSON with Gson on write and parsed back on
 * each read.
 */
package com.belrofen.ziniao.utils

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.belrofen.ziniao.data.entity.ConnectResponse
import com.belrofen.ziniao.data.entity.LineItem

object CacheTool {
    /**
     * Opened on first access in multi-process mode, so every process of the app reads and writes
     * the same stored values.
     */
    private val mmkv by lazy { MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "Croxy") }


    fun putLine(line: LineItem) {
        mmkv.encode("line_info",Gson().toJson(line))
    }

    fun getLine(): LineItem? {
        val strInfo = mmkv.decodeString("line_info")
        // Gson returns null for a null string, so when nothing was stored under the key the result
        // is null rather than an exception.
        return Gson().fromJson(strInfo, LineItem::class.java)
    }



    fun putInterInfo(interInfo: ConnectResponse) {
        mmkv.encode("inter_sdk_info",Gson().toJson(interInfo))
    }

    fun getInterInfo(): ConnectResponse? {
        val strInfo = mmkv.decodeString("inter_sdk_info")
        return Gson().fromJson(strInfo, ConnectResponse::class.java)
    }

    fun putJumpHttpAddressIp(addressIp: String) {
        mmkv.encode("JumpHttpAddressIp",addressIp)

    }
    fun getJumpHttpAddressIp(): String? {
       return mmkv.decodeString("JumpHttpAddressIp")
    }


    fun putInterHttpInfo(httpInfo: String) {
        mmkv.encode("InterHttpInfo",httpInfo)

    }
    fun getInterHttpInfo(): String? {
        return mmkv.decodeString("InterHttpInfo")
    }


}
