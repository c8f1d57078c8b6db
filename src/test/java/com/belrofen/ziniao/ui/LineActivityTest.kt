/*
 * Checks the line list end to end. HomeFragment opens LineActivity, which loads the server's three
 * lines, pings each one, filters them by name and caches the tapped line, and home shows that line
 * on return. A second test sets a filter while pings are running, and a third checks an
 * unreachable row without any activity.
 */
package com.belrofen.ziniao.ui

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrofen.ziniao.ApiStandIn
import com.belrofen.ziniao.R
import com.belrofen.ziniao.adapter.LineAdapter
import com.belrofen.ziniao.data.entity.LineItem
import com.belrofen.ziniao.utils.CacheTool
import com.belrofen.ziniao.utils.PingUtil
import com.belrofen.ziniao.viewmodel.LineViewModel
import com.belrofen.ziniao.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LineActivityTest {

    @Before
    fun server() = ApiStandIn.reset()

    @Test
    fun homeOpensTheLinesWhichArePingedFilteredAndChosen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.single() as HomeFragment
        // With no line cached, home shows its placeholder, and tapping the location opens the list
        // for a result.
        assertEquals("选择线路", home.binding.locationName.text)
        home.binding.locationInfo.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(LineActivity::class.java.name, request.intent.component!!.className)

        // Robolectric only records the start, so the list activity is built from the recorded
        // intent.
        val lines = Robolectric.buildActivity(LineActivity::class.java, request.intent).setup().get()
        val list = lines.findViewById<RecyclerView>(R.id.line_list)
        waitUntil { lines.adapter.items.size == 3 }
        ApiStandIn.awaitRequest("/client_v1/node")
        // Every stand-in line is a loopback address, so each answers with a round trip of 1 ms or more.
        waitUntil { lines.adapter.items.all { it.pingValue > 0 } }
        val firstPing = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_line_ping)
        assertTrue(firstPing.text.matches(Regex("\\d+ ms")))

        // The filter matches part of server_name: "东京" keeps only "日本 东京", and an empty text
        // brings all three back.
        lines.binding.searchEdit.setText("东京")
        assertEquals(listOf("日本 东京"), lines.adapter.items.map { it.server_name })
        lines.binding.searchEdit.setText("")
        assertEquals(3, lines.adapter.items.size)

        // Rows are laid out after the list settles, so the test waits until the second row exists.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("2", CacheTool.getLine()!!.id)
        assertTrue(lines.isFinishing)

        // The result comes back as RESULT_CANCELED, yet home still shows the chosen line, so home
        // reads CacheTool again whatever the result code.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("日本 东京", home.binding.locationName.text)
    }

    @Test
    fun aFilterSetWhileTheLinesArePingedRefreshesOnlyTheShownRows() {
        val lines = Robolectric.buildActivity(LineActivity::class.java).setup().get()
        waitUntil { lines.adapter.items.size == 3 && lines.adapter.items.all { it.pingValue != 0 } }
        val listed = lines.adapter.items
        // Fetches the lines again, which replaces the adapter's list and starts a new round of
        // pings.
        ViewModelProvider(lines).get(LineViewModel::class.java).getLineInfo()
        // Runs the main looper up to the task that lists the lines again and starts their pings.
        val looper = shadowOf(Looper.getMainLooper())
        // Runs one task at a time and sleeps only while the looper waits on the network, so the
        // loop stops right after the new list arrives and before its pings end.
        while (lines.adapter.items === listed) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        val all = lines.adapter.items
        lines.binding.searchEdit.setText("新加坡")
        val refreshed = mutableListOf<Int>()
        // Records the position of each row the adapter reports as changed from here on.
        lines.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { refreshed.add(positionStart) }
        })
        // Waits on the unfiltered list, so the pings of the hidden lines have finished too.
        waitUntil { all.all { it.pingValue != 0 } }
        // Only the one shown row, at position 0, was refreshed; the hidden lines' results changed
        // no row.
        assertEquals(listOf(0), refreshed)
        val row = lines.binding.lineList.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.item_line_ping).text.matches(Regex("\\d+ ms")))
    }

    @Test
    fun anAddressThatDoesNotAnswerShowsAsUnreachable() {
        // The .invalid top-level domain never resolves, so the lookup fails and pingIp returns -1.
        val ping = PingUtil.pingIp("no-such-host.invalid")
        assertEquals(-1L, ping)

        CacheTool.putLine(LineItem("1", "香港 01", "HK", "127.0.0.1", "", 0))
        val adapter = LineAdapter()
        adapter.submitList(listOf(LineItem("1", "香港 01", "HK", "127.0.0.1", "", ping.toInt())))
        // The row layout is inflated with the app theme, and the RecyclerView gives the holder a
        // parent.
        val parent = RecyclerView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        parent.layoutManager = LinearLayoutManager(parent.context)
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("超时", holder.itemView.findViewById<TextView>(R.id.item_line_ping).text)
        assertTrue(holder.itemView.findViewById<RadioButton>(R.id.line_select_status).isChecked)
    }
}
