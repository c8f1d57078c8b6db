/*
 * Shows the about screen, with the app name as toolbar title and the installed versionName, read
 * from the package manager, as subtitle; the navigation button closes the screen.
 */
package com.belrofen.ziniao.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.belrofen.ziniao.R
import com.belrofen.ziniao.ext.version

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.app_name)
            subtitle = version
            setNavigationOnClickListener { finish() }
        }
    }
}
