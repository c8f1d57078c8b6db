/*
 * Pairs a url with an md5 string for the global IP list.
 */
package com.belrofen.ziniao.data

data class GlobalIpList(
    var md5: String,
    var url: String
)
