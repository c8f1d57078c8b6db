/*
 * Describes one line; only pingValue can change after construction, and only id is non-null text.
 */
package com.belrofen.ziniao.data.entity

data class LineItem(
    val id: String,
    val server_name: String?,
    val region_code: String?,
    val server_ip: String?,
    val flag_url: String?,
    var pingValue: Int
)
