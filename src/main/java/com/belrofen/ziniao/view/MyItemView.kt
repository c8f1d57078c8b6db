/*
 * Row view built from XML attributes: it reads an icon and a title, inflates its layout into
 * itself and shows both; the two setters replace either value later and return the view so calls
 * can be chained.
 */
package com.belrofen.ziniao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrofen.ziniao.R
import com.belrofen.ziniao.databinding.ViewMyItemBinding

class MyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private val mBinding: ViewMyItemBinding

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MyItemView)
        // Falls back to the launcher icon when myIcon is not set in XML.
        val icon = typeArray.getResourceId(R.styleable.MyItemView_myIcon, R.mipmap.ic_launcher)
        val title = typeArray.getString(R.styleable.MyItemView_myTitle)
        // Both values are read before recycling, since the typed array cannot be used afterwards.
        typeArray.recycle()
        mBinding = ViewMyItemBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.myItemImage.setImageResource(icon)
        mBinding.myItemTitleText.text = title
    }

    fun setImageIcon(resId: Int): MyItemView = apply {
        mBinding.myItemImage.setImageResource(resId)
    }

    fun setTitle(title: String): MyItemView = apply {
        mBinding.myItemTitleText.text = title
    }
}
