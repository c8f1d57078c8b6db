/*
 * Top-level config response that nests the three list entries, the top bar and the http section,
 * plus integer display settings.
 */
package com.belrofen.ziniao.data

data class HttpConfigResponse(
    var china_ip_list: ChinaIpList,
    var china_domain_list: ChinaDomainList,
    var global_ip_list: GlobalIpList,
    var show_launch_ad: Int,
    var home_topbar: HomeTopbar,
    var show_score_time: Int,
    var show_appstore_score_time: Int,
    var show_googleplay_score: Int,
    var http: Http
)
