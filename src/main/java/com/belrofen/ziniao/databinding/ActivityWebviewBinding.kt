/*
 * Finds the toolbar and the web view container of activity_webview once, on a root inflated
 * without a parent, which the caller then sets as its content view.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.belrofen.ziniao.R

class ActivityWebviewBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val webviewContainer: LinearLayout = root.findViewById(R.id.webview_container)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityWebviewBinding(inflater.inflateRoot(R.layout.activity_webview, null, false))
    }
}
