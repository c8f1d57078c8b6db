/*
 * Pairs a url with an md5 string for the China domain list.
 */
package com.belrofen.ziniao.data

data class ChinaDomainList(
    var md5: String,
    var url: String
)
