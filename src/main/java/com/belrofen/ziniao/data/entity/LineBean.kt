/*
 * Holds line entries; the list may be null, so callers must handle null separately from empty.
 */
package com.belrofen.ziniao.data.entity

data class LineBean(
    val list: List<LineItem>?
)
