/*
 * Holds the views of activity_speed_test, found once when the binding is built. inflate gives the
 * root no parent, so the caller must set it as its content view.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belrofen.ziniao.R

/**
 * Each field is non-null, so a layout that lacks one of these ids, or holds it as another view
 * type, makes the constructor throw instead of giving a half-bound screen.
 */
class ActivitySpeedTestBinding private constructor(val root: View) {
    val statusTime: TextView = root.findViewById(R.id.status_time)
    val locationInfo: LinearLayout = root.findViewById(R.id.location_info)
    val locationName: TextView = root.findViewById(R.id.location_name)
    val locationIp: TextView = root.findViewById(R.id.location_ip)
    val helpIcon: ImageView = root.findViewById(R.id.help_icon)
    val settingsIcon: ImageView = root.findViewById(R.id.settings_icon)
    val centerIcon: ImageView = root.findViewById(R.id.center_icon)
    val outerProgress: ProgressBar = root.findViewById(R.id.outer_progress)
    val innerProgress: ProgressBar = root.findViewById(R.id.inner_progress)
    val mainTime: TextView = root.findViewById(R.id.main_time)
    val delayValue: TextView = root.findViewById(R.id.delay_value)
    val lossValue: TextView = root.findViewById(R.id.loss_value)
    val accelerateBtn: Button = root.findViewById(R.id.accelerate_btn)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySpeedTestBinding(inflater.inflateRoot(R.layout.activity_speed_test, null, false))
    }
}
