/*
 * Mutable data holder for one contact entry; every field is non-null, including the snake_case
 * text fields.
 */
package com.belrofen.ziniao.data.entity

data class ContactItem(
    var id: Int,
    var title: String,
    var keywords: String,
    var thumb_imgs: String,
    var author: String,
    var created_at: String,
    var subtitle: String,
    var url: String
)
