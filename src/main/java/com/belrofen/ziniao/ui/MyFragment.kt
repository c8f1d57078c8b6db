/*
 * Builds the "My" page, whose rows share the app, open the about or speed test screens, or open
 * WebActivity on a bundled HTML page. The binding is inflated in onCreateView, and the listeners
 * are attached afterwards in onViewCreated, so binding is set before any listener reads it. Each
 * WebActivity launch passes the page title under "web_title" and the page address under "web_url".
 */
package com.belrofen.ziniao.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belrofen.ziniao.R
import com.belrofen.ziniao.databinding.FragmentMyBinding
import com.belrofen.ziniao.ext.Share

class MyFragment : Fragment() {

    /**
     * This is assigned in onCreateView, and any read before that throws because the property is
     * lateinit.
     */
    lateinit var binding: FragmentMyBinding //我的页布局视图

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //加载布局视图
        binding = FragmentMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        binding.myShare.setImageIcon(R.drawable.ic_share)
        binding.myNetwork.setImageIcon(R.drawable.ic_network)
        //分享
        binding.myShare.setOnClickListener {
            // Every tap calls Share with this fragment, the app name, an empty string and a fixed
            // address.
            Share(
                this,
                getString(R.string.app_name),
                "",
                "http://www.app.example"
            )
        }
        //关于我们
        binding.myAbout.setOnClickListener {
            // requireContext throws if the fragment is detached, but it is only called when a row
            // is tapped, not when the listener is set.
            startActivity(Intent(requireContext(), AboutActivity::class.java))
        }
        //测速
        binding.myNetwork.setOnClickListener {
            startActivity(Intent(requireContext(), SpeedTestActivity::class.java))
        }

        //帮助中心
        binding.myHelp.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    WebActivity::class.java
                ).apply {
                    putExtra("web_title", "帮助中心")
                    putExtra("web_url", "file:///android_asset/support.html")
                }
            )
        }

        //服务条款
        binding.myService.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    WebActivity::class.java
                ).apply {
                    putExtra("web_title", getString(R.string.termsofservice))
                    putExtra("web_url", "file:///android_asset/user_agreement.html")
                }
            )
        }

        //隐私政策
        binding.myPrivacy.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    WebActivity::class.java
                ).apply {
                    putExtra("web_title", getString(R.string.privacypolicy))
                    putExtra("web_url", "file:///android_asset/privacy_policy.html")
                }
            )
        }
    }

}
