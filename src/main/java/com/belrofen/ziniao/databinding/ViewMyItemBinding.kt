/*
 * Holds the image and title of one view_my_item row. Passing a parent with attachToParent true
 * adds the inflated row to that parent; otherwise the caller places the root.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belrofen.ziniao.R

class ViewMyItemBinding private constructor(val root: View) {
    val myItemImage: ImageView = root.findViewById(R.id.my_item_image)
    val myItemTitleText: TextView = root.findViewById(R.id.my_item_title_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewMyItemBinding(inflater.inflateRoot(R.layout.view_my_item, parent, attachToParent))
    }
}
