/*
 * Holds the title, url and integer status of the home top bar entry.
 */
package com.belrofen.ziniao.data

data class HomeTopbar(
    var title: String,
    var url: String,
    var status: Int
)
