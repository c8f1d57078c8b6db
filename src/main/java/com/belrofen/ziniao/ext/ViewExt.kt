package com.belrofen.ziniao.ext

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.init(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>
): RecyclerView = apply {
    this.layoutManager = layoutManager
    this.adapter = adapter
}

/**
 * Opens the system share chooser with a text made of title, text and url; empty parts are left out.
 */
fun Share(fragment: Fragment, title: String, text: String, url: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, title)
        putExtra(Intent.EXTRA_TEXT, listOf(title, text, url).filter { it.isNotEmpty() }.joinToString("\n"))
    }
    fragment.startActivity(Intent.createChooser(send, title))
}
