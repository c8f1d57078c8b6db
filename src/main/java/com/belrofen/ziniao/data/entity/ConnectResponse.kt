/*
 * Groups the settings for one connection: proxy address, TUN descriptor, IP and domain filters,
 * DNS options, ping settings and a list of ConnectSubItem sub-connections.
 */
package com.belrofen.ziniao.data.entity

data class ConnectResponse(
    var proxyAddr: String,      //连接地址
    var tunFd: Int,             //TUN设备fd
    var isDebug: Boolean,       //调试开关
    var dnsDebug: Boolean,      //DNS调试开关
    var whitelist: String,      //TUN设备IP白名单
    var blacklist: String,      //TUN设备IP黑名单
    var whitedomain: List<String>,      //TUN设备域名白名单
    var blackdomain: List<String>,      //TUN设备域名黑名单
    var subs: List<ConnectSubItem>,     //子连接列表
    var dnsV4: String,          //IPV4 DNS
    var pings: ConnectPingItem,
    var dnsRemote: Boolean,
    var tunDnsV4: String,
    var limit: Int,
)
