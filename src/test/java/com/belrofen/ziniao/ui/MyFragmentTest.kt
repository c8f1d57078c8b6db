package com.belrofen.ziniao.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.belrofen.ziniao.ApiStandIn
import com.belrofen.ziniao.R
import com.belrofen.ziniao.view.MyItemView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {

    private lateinit var main: Activity

    @Before
    fun openMyTab() {
        ApiStandIn.reset()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view)
            .selectedItemId = R.id.nav_my
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(item: Int): Intent {
        main.findViewById<MyItemView>(item).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun Activity.back() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(isFinishing)
    }

    @Test
    fun shareOpensTheChooserWithTheNameAndLink() {
        val chooser = tap(R.id.my_share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Ziniao\nhttp://www.app.example", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aboutShowsTheNameAndVersion() {
        val about = open(AboutActivity::class.java, tap(R.id.my_about)).get()
        val toolbar = about.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Ziniao", toolbar.title)
        assertEquals("1.0", toolbar.subtitle)
        about.back()
    }

    @Test
    fun speedTestRunsAtOnceStopsRestartsAndHoldsWhenConnected() {
        val controller = open(SpeedTestActivity::class.java, tap(R.id.my_network))
        val test = controller.get()
        val button = test.findViewById<TextView>(R.id.accelerate_btn)
        val time = test.findViewById<TextView>(R.id.main_time)
        val outer = test.findViewById<android.widget.ProgressBar>(R.id.outer_progress)
        val inner = test.findViewById<android.widget.ProgressBar>(R.id.inner_progress)
        assertEquals("正在加速", button.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals("00:00:00", time.text)
        assertNotEquals("0.0", test.findViewById<TextView>(R.id.delay_value).text)

        button.performClick()
        assertEquals("开始测速", button.text)
        assertEquals("00:00:00", time.text)
        assertEquals(0, outer.progress)
        assertEquals("0.00", test.findViewById<TextView>(R.id.loss_value).text)

        button.performClick()
        test.findViewById<ImageView>(R.id.center_icon).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("正在加速", button.text)
        assertEquals(100, outer.progress)
        assertEquals(100, inner.progress)

        // Each start turns the icon until the test stops or the screen closes.
        button.performClick()
        button.performClick()
        button.performClick()
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount())
        button.performClick()
        controller.pause().stop().destroy()
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount())
    }

    @Test
    fun helpTermsAndPrivacyOpenTheirPages() {
        val pages = mapOf(
            R.id.my_help to ("帮助中心" to "support.html"),
            R.id.my_service to ("服务条款" to "user_agreement.html"),
            R.id.my_privacy to ("隐私政策" to "privacy_policy.html")
        )
        pages.forEach { (item, page) ->
            val controller = open(WebActivity::class.java, tap(item))
            val web = controller.get()
            assertEquals(page.first, web.findViewById<Toolbar>(R.id.toolbar).title)
            val view = web.findViewById<android.widget.LinearLayout>(R.id.webview_container).getChildAt(0) as WebView
            assertEquals("file:///android_asset/${page.second}", shadowOf(view).lastLoadedUrl)
            controller.pause()
            assertTrue(shadowOf(view).wasOnPauseCalled())
            controller.resume()
            assertTrue(shadowOf(view).wasOnResumeCalled())
            web.back()
            controller.pause().stop().destroy()
            assertTrue(shadowOf(view).wasDestroyCalled())
        }
        assertTrue(main.assets.open("privacy_policy.html").reader().readText().contains("<h1>隐私政策</h1>"))
    }

    @Test
    fun itemViewsTakeIconAndTitleFromTheLayout() {
        val about = main.findViewById<MyItemView>(R.id.my_about)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.my_item_title_text).text)
        val icon = about.findViewById<ImageView>(R.id.my_item_image)
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.drawable).createdFromResId)
        about.setImageIcon(R.drawable.ic_share).setTitle("分享")
        assertEquals(R.drawable.ic_share, shadowOf(icon.drawable).createdFromResId)
        assertEquals("分享", about.findViewById<TextView>(R.id.my_item_title_text).text)
    }
}
