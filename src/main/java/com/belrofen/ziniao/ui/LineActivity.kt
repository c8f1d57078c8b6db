/*
 * Shows a searchable list of lines, saves the one the user taps, and then closes. onCreate asks
 * LineViewModel for data and observes the result. Each successful result replaces dataSource,
 * fills the adapter and starts pinging every line. The search watcher filters dataSource into the
 * adapter. pingServer writes latency into the same LineItem objects and refreshes only the rows
 * that are still listed.
 */
package com.belrofen.ziniao.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrofen.ziniao.adapter.LineAdapter
import com.belrofen.ziniao.data.entity.LineItem
import com.belrofen.ziniao.databinding.ActivityLineBinding
import com.belrofen.ziniao.ext.init
import com.belrofen.ziniao.utils.CacheTool
import com.belrofen.ziniao.utils.PingUtil
import com.belrofen.ziniao.viewmodel.LineViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LineActivity : AppCompatActivity() {

    lateinit var binding: ActivityLineBinding //线路选择布局视图

    internal val adapter: LineAdapter by lazy { LineAdapter() } //线路列表适配器

    private val lineViewModel: LineViewModel by viewModels() //视图模型

    /**
     * This list is replaced, not appended to, on each successful response, and search always
     * filters from it.
     */
    private var dataSource = mutableListOf<LineItem>() //线路列表数据源

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //加载视图
        binding = ActivityLineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //返回按钮
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.lineList.init(LinearLayoutManager(this), adapter)
        //点击事件
        adapter.setOnItemClickListener { adapter, view, i ->
            try {
                val lineInfo = adapter.getItem(i) as LineItem
                //保存线路
                CacheTool.putLine(lineInfo)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //搜索输入框
        binding.searchEdit.addTextChangedListener(search)
        //获取线路数据
        lineViewModel.getLineInfo()
        //线路数据
        lineViewModel.lineInfoLiveData.observe(this) {
            // Any other code, or a null list, changes nothing, so the previous list stays on
            // screen.
            if (it.code == 200) {
                it.data.list?.let { list ->
                    //数据源
                    dataSource = list.toMutableList()
                    //数据列表
                    adapter.submitList(list)
                    //ping线路节点的延迟
                    pingServer(list.toMutableList())
                }
            }
        }
    }

    val search: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        // Matching is a case-sensitive substring test on server_name, so lines with no name drop
        // out of any non-empty search. For example, "HK" keeps "HK-01" but not "hk-02". An empty
        // box shows dataSource again.
        override fun afterTextChanged(p0: Editable?) {
            if (!TextUtils.isEmpty(binding.searchEdit.text)) {
                val listData = mutableListOf<LineItem>()
                dataSource.forEach { lineItem ->
                    val serverName = lineItem.server_name
                    serverName?.let { name ->
                        if (name.contains(binding.searchEdit.text)) {
                            listData.add(lineItem)
                        }
                    }
                }
                adapter.submitList(listData)
            } else {
                adapter.submitList(dataSource)
            }
        }
    }

    // Ping线路节点的延迟
    fun pingServer(data: MutableList<LineItem>) {
        for (i in data.indices) {
            lifecycleScope.launch(Dispatchers.Main) {
                val pingTime = withContext(Dispatchers.IO) { PingUtil.pingIp(data[i].server_ip ?: "8.8.8.8") }
                data[i].pingValue = pingTime.toInt()
                // The index is negative for a line that the current search has hidden, so no row
                // is notified for it.
                adapter.itemIndexOfFirst(data[i]).takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
