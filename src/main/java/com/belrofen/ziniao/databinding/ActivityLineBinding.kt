/*
 * Holds the views of the line list screen, found once in activity_line, which is inflated without
 * a parent. Each field is non-null, so a missing id or a view of another type makes construction
 * throw.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.ziniao.R

class ActivityLineBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val searchEdit: EditText = root.findViewById(R.id.search_edit)
    val lineList: RecyclerView = root.findViewById(R.id.line_list)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityLineBinding(inflater.inflateRoot(R.layout.activity_line, null, false))
    }
}
