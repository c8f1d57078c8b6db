/*
 * Holds the home screen's views from fragment_home. Unlike the activity bindings, inflate takes a
 * parent, so the root gets that parent's layout params, and attachToParent decides whether the
 * root is also added to it.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belrofen.ziniao.R

class FragmentHomeBinding private constructor(val root: View) {
    val locationInfo: LinearLayout = root.findViewById(R.id.location_info)
    val locationName: TextView = root.findViewById(R.id.location_name)
    val centerIcon: ImageView = root.findViewById(R.id.center_icon)
    val outerProgress: ProgressBar = root.findViewById(R.id.outer_progress)
    val innerProgress: ProgressBar = root.findViewById(R.id.inner_progress)
    val mainTime: TextView = root.findViewById(R.id.main_time)
    val delayValue: TextView = root.findViewById(R.id.delay_value)
    val lossValue: TextView = root.findViewById(R.id.loss_value)
    val accelerateBtn: Button = root.findViewById(R.id.accelerate_btn)

    companion object {
        // With attachToParent true and a null parent, the root is left unattached, because
        // inflateRoot skips addView when parent is null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentHomeBinding(inflater.inflateRoot(R.layout.fragment_home, parent, attachToParent))
    }
}
