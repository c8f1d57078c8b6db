/*
 * Walks HomeFragment through a connect and a disconnect. Tapping the button asks for VPN consent;
 * the test answers it and then starts MyService by hand from the recorded intent, because
 * Robolectric only records service starts. The screen then follows the service's broadcasts and
 * the ApiStandIn server's replies, which the test awaits by pumping the main looper.
 */
package com.belrofen.ziniao.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belrofen.ziniao.ApiStandIn
import com.belrofen.ziniao.data.entity.LineItem
import com.belrofen.ziniao.service.MyService
import com.belrofen.ziniao.utils.CacheTool
import com.belrofen.ziniao.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun server() = ApiStandIn.reset()

    /**
     * setup runs the full lifecycle, and on first creation MainActivity adds only the home tab, so
     * exactly one fragment exists.
     */
    private fun openHome(): Pair<Activity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.fragments.single() as HomeFragment
    }

    /**
     * A loopback address, so the line answers pings; pingValue starts at 0, meaning not pinged
     * yet.
     */
    private fun line(id: String) = LineItem(id, "香港 01", "HK", "127.0.0.1", "", 0)

    @Test
    fun aTapConnectsThroughMyServiceAndASecondTapDisconnects() {
        // The line is cached before the screen opens, so HomeFragment reads it at creation and
        // shows its name.
        CacheTool.putLine(line("1"))
        val (main, home) = openHome()
        assertEquals("香港 01", home.binding.locationName.text)
        home.binding.accelerateBtn.performClick()

        // The consent dialog that VpnService.prepare asks for, answered as the system would.
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val start = app.nextStartedService
        assertEquals(MyService::class.java.name, start.component!!.className)
        // startCommand runs onStartCommand, which builds the interface from the cached
        // ConnectResponse and, once the interface exists, broadcasts to.CONNECT.
        val service = Robolectric.buildService(MyService::class.java, start).create().startCommand(0, 1)

        waitUntil { home.isConnected }
        assertEquals("连接成功", home.binding.accelerateBtn.text)
        assertTrue(ApiStandIn.awaitRequest("/client_v1/connect").contains("type=1, id=1"))
        ApiStandIn.awaitRequest("/client_v1/config")
        ApiStandIn.awaitRequest("/client_v1/connect/success")
        // The jump address comes from the config reply's http server_addr, the same value
        // ApiCallTest reads.
        assertEquals("127.0.0.1:8389", CacheTool.getJumpHttpAddressIp())
        // Moving the looper clock on by 3 s lets the timer tick and fills the progress and delay
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals("00:00:00", home.binding.mainTime.text)
        assertEquals(100, home.binding.outerProgress.progress)
        assertEquals(100, home.binding.innerProgress.progress)
        assertNotEquals("--", home.binding.delayValue.text)

        home.binding.accelerateBtn.performClick()
        val stop = app.nextStartedService
        assertEquals("com.belrofen.ziniao.vpnservice.DISCONNECT", stop.action)
        // The DISCONNECT intent goes to the same running service, which closes its interface,
        // stops itself and broadcasts to.DISCONNECT, so home resets its label, timer, delay and
        // loss.
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        ApiStandIn.awaitRequest("/client_v1/connect/disconnect")
        assertEquals("开始连接", home.binding.accelerateBtn.text)
        assertEquals("00:00:00", home.binding.mainTime.text)
        assertEquals("--", home.binding.delayValue.text)
        assertEquals("--", home.binding.lossValue.text)
    }

    @Test
    fun aLineTheServerDoesNotKnowShowsItsMessageAndResets() {
        CacheTool.putLine(line("99"))
        val (_, home) = openHome()
        home.binding.accelerateBtn.performClick()
        // The button shows success as soon as it is tapped, before the server has answered.
        assertEquals("连接成功", home.binding.accelerateBtn.text)
        waitUntil { home.binding.accelerateBtn.text == "开始连接" }
        // The server's 404 message appears as a toast, and the cached interface info is cleared.
        assertEquals("线路不存在: 99", toastText(ShadowToast.getLatestToast().view!!))
        assertNull(CacheTool.getInterInfo())
    }

    @Test
    fun decliningTheVpnConsentResetsTheScreen() {
        CacheTool.putLine(line("1"))
        val (main, home) = openHome()
        home.binding.accelerateBtn.performClick()
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("开始连接", home.binding.accelerateBtn.text)
        assertEquals("00:00:00", home.binding.mainTime.text)
        // A declined consent must not start MyService at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService())
    }

    @Test
    fun closingTheHomeScreenStopsItsTimerAnimationAndReceiver() {
        CacheTool.putLine(line("1"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get().supportFragmentManager.fragments.single() as HomeFragment
        home.binding.accelerateBtn.performClick()
        // Destroys the screen while the connect is still under way, so teardown cannot wait for
        // the connect to finish.
        controller.pause().stop().destroy()
        assertFalse(home.rotateAnimator.isStarted)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("00:00:00", home.binding.mainTime.text)
        // A CONNECT broadcast sent after destruction must not reach the fragment, so its receiver
        // has to be unregistered by then.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.belrofen.ziniao.vpnservice.to.CONNECT").setPackage("com.belrofen.ziniao"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isConnected)
    }

    @Test
    fun withNoLineTheButtonOpensTheLines() {
        val (main, home) = openHome()
        home.binding.accelerateBtn.performClick()
        // With no line cached, the button opens LineActivity for a result and leaves the label
        // unchanged.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LineActivity::class.java.name, started.component!!.className)
        assertEquals("开始连接", home.binding.accelerateBtn.text)
    }

    /**
     * The latest toast's view is a layout, so its text is taken from the first TextView found
     * depth first.
     */
    private fun toastText(view: View): CharSequence? = when (view) {
        is TextView -> view.text
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { toastText(view.getChildAt(it)) }
        else -> null
    }
}
