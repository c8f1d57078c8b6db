/*
 * Shows a web page in an AgentWeb view, taking the URL and the toolbar title from the launching
 * intent's extras. onCreate prepares a PreAgentWeb inside webviewContainer, and lazyLoadData turns
 * it into the live AgentWeb by loading the URL. The pause, resume and destroy callbacks pass on to
 * that instance's web lifecycle.
 */
package com.belrofen.ziniao.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.just.agentweb.AgentWeb
import com.belrofen.ziniao.databinding.ActivityWebviewBinding

class WebActivity : AppCompatActivity() {
    lateinit var binding: ActivityWebviewBinding
    private var mAgentWeb: AgentWeb? = null
    private var mTitle = ""
    private var mUrl = ""
    private var preWeb: AgentWeb.PreAgentWeb? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra returns null, and Kotlin's toString on null gives the text "null", so
        // neither field ends up null.
        mTitle = intent.getStringExtra("web_title").toString()
        mUrl = intent.getStringExtra("web_url").toString()

        // 初始化 AgentWeb
        preWeb =
            AgentWeb.with(this)
                .setAgentWebParent(
                    binding.webviewContainer,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()

        // 加载页面
        lazyLoadData()

        // 设置工具栏
        binding.toolbar.title = mTitle
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * 懒加载 - 开始加载网页
     */
    fun lazyLoadData() {
        // preWeb is built in onCreate before this call; mAgentWeb stays null until this line runs,
        // so the lifecycle callbacks use safe calls.
        mAgentWeb = preWeb?.go(mUrl)
    }

    /**
     * 暂停 WebView
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    /**
     * 恢复 WebView
     */
    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    /**
     * 销毁 WebView
     */
    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
