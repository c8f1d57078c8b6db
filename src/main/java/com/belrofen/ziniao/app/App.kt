package com.belrofen.ziniao.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

/**
 * The app's Context, set by App when the process starts.
 */
lateinit var AppContext: Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext = this
        MMKV.initialize(this)
        Utils.init(this)
    }
}
