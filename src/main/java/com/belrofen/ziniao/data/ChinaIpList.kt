/*
 * Pairs a url with an md5 string for the China IP list.
 */
package com.belrofen.ziniao.data

data class ChinaIpList(
    var md5: String,
    var url: String
)
