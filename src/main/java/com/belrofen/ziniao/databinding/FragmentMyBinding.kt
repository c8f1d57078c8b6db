/*
 * Holds the six MyItemView rows of fragment_my, each a custom view found by id after inflation, so
 * a row's inner views come from that view, not from this binding. parent and attachToParent work
 * as they do in inflateRoot.
 */
package com.belrofen.ziniao.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belrofen.ziniao.R
import com.belrofen.ziniao.view.MyItemView

class FragmentMyBinding private constructor(val root: View) {
    val myShare: MyItemView = root.findViewById(R.id.my_share)
    val myNetwork: MyItemView = root.findViewById(R.id.my_network)
    val myAbout: MyItemView = root.findViewById(R.id.my_about)
    val myHelp: MyItemView = root.findViewById(R.id.my_help)
    val myService: MyItemView = root.findViewById(R.id.my_service)
    val myPrivacy: MyItemView = root.findViewById(R.id.my_privacy)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMyBinding(inflater.inflateRoot(R.layout.fragment_my, parent, attachToParent))
    }
}
