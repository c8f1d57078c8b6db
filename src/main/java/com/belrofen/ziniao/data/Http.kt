/*
 * Holds the fields of the config response's http section as plain mutable properties.
 */
package com.belrofen.ziniao.data

data class Http(
    var server_addr: String,
    var limit: Int,
    var user_id: Long,
    var level: String,
    var buffer_size: Int,
    var con_time: Int,
    var read_time_out: Int,
    var sleep_time: Int,
    var key: Int
)
