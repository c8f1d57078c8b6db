package com.belrofen.ziniao.ext

import android.provider.Settings
import com.belrofen.ziniao.app.AppContext
import com.belrofen.ziniao.utils.OSDecodeAndEncrypt

/**
 * The common request parameters, read from the running app.
 */
val version: String
    get() = AppContext.packageManager.getPackageInfo(AppContext.packageName, 0).versionName

/**
 * The device's ANDROID_ID; empty where the device gives none.
 */
val mask: String
    get() = Settings.Secure.getString(AppContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

val platform: String = "android"

val app: String
    get() = AppContext.packageName

fun String.encrypt(): String = OSDecodeAndEncrypt.enCryptKey(this)
