/*
 * Shows one row per line, with its name, its last ping and a radio button checked when it is the
 * line CacheTool holds. The adapter keeps no selection of its own, so a changed choice shows only
 * once rows are bound again.
 */
package com.belrofen.ziniao.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RadioButton
import com.belrofen.ziniao.R
import com.belrofen.ziniao.data.entity.LineItem
import com.belrofen.ziniao.utils.CacheTool
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

class LineAdapter : BaseQuickAdapter<LineItem, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.item_line, parent)

    /**
     * pingValue is 0 until the line is pinged and negative when it did not answer.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: LineItem?) {
        item ?: return
        holder.setText(R.id.item_line_name, item.server_name)
            .setText(
                R.id.item_line_ping, when {
                    item.pingValue > 0 -> "${item.pingValue} ms"
                    item.pingValue < 0 -> "超时"
                    else -> "-"
                }
            )
        // Compares ids, not objects, so a cached copy of the line still marks its row.
        holder.getView<RadioButton>(R.id.line_select_status).isChecked = item.id == CacheTool.getLine()?.id
    }
}
