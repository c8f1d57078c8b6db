package com.belrofen.ziniao.ui

import android.os.Looper
import com.belrofen.ziniao.ApiStandIn
import com.belrofen.ziniao.R
import com.belrofen.ziniao.app.App
import com.belrofen.ziniao.app.AppContext
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun server() = ApiStandIn.reset()

    @Test
    fun launcherOpensHomeAndTheTabsKeepTheirFragments() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertSame(RuntimeEnvironment.getApplication(), AppContext)

        val fragments = activity.supportFragmentManager
        val home = fragments.findFragmentById(R.id.nav_host_fragment_container)
        assertTrue(home is HomeFragment && home.isVisible)

        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.nav_my
        shadowOf(Looper.getMainLooper()).idle()
        val my = fragments.fragments.single { it is MyFragment }
        assertTrue(my.isVisible && !home!!.isVisible)

        nav.selectedItemId = R.id.nav_home
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(home, fragments.fragments.single { it is HomeFragment })
        assertTrue(home!!.isVisible && !my.isVisible)
    }
}
