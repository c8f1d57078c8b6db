/*
 * One entry of ConnectResponse.subs, with its own proxy address, port strings and domain
 * whitelist.
 */
package com.belrofen.ziniao.data.entity

data class ConnectSubItem(
    var proxyAddr: String,
    var ports: List<String>,
    var whitedomain: List<String>,
)
