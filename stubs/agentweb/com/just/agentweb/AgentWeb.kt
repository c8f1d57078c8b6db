package com.just.agentweb

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Stand-in for the AgentWeb library, which no registry here serves: only the members WebActivity
 * calls, over a plain android.webkit.WebView. The web view is added to the given parent, go() loads
 * the url and the life-cycle calls reach the view. useDefaultIndicator shows no progress bar.
 */
class AgentWeb private constructor(val webView: WebView) {

    val webLifeCycle = WebLifeCycle(webView)

    class AgentBuilder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator() = this

        fun createAgentWeb(): PreAgentWeb {
            val webView = WebView(activity)
            parent.addView(webView, layoutParams)
            return PreAgentWeb(AgentWeb(webView))
        }
    }

    class PreAgentWeb(private val agentWeb: AgentWeb) {
        fun ready() = this

        fun go(url: String): AgentWeb = agentWeb.also { it.webView.loadUrl(url) }
    }

    class WebLifeCycle(private val webView: WebView) {
        fun onPause() = webView.onPause()

        fun onResume() = webView.onResume()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
