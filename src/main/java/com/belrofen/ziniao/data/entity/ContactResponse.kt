/*
 * Wraps contact entries in a non-null, mutable ArrayList of ContactItem values.
 */
package com.belrofen.ziniao.data.entity

data class ContactResponse(
    var list: ArrayList<ContactItem>
)
