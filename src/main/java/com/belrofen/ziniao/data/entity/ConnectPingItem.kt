/*
 * Ping settings (reply flag, reply time, debug flag, timeout) that are nested in
 * ConnectResponse.pings.
 */
package com.belrofen.ziniao.data.entity

data class ConnectPingItem(
    var isReply: Boolean,
    var replyTime: Int,
    var debug: Boolean,
    var timeOut: Int
)
