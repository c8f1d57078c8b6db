/*
 * Hosts the two tabs of the bottom navigation: nav_my shows MyFragment and every other item shows
 * HomeFragment, swapped inside one container.
 */
package com.belrofen.ziniao.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belrofen.ziniao.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<BottomNavigationView>(R.id.nav_view).setOnItemSelectedListener {
            showTab(it.itemId)
            // Returning true marks the tapped item as selected.
            true
        }
        // After recreation the fragment manager restores the tabs itself; adding home again would
        // stack a second one.
        if (savedInstanceState == null) {
            showTab(R.id.nav_home)
        }
    }

    /**
     * Each tab's fragment is created once and then only hidden and shown, so its view and state
     * stay.
     */
    private fun showTab(itemId: Int) {
        // The menu item id doubles as the fragment tag, so each id finds its own fragment again.
        val tag = itemId.toString()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            val created = if (itemId == R.id.nav_my) MyFragment() else HomeFragment()
            transaction.add(R.id.nav_host_fragment_container, created, tag)
        } else {
            transaction.show(fragment)
        }
        transaction.commit()
    }
}
