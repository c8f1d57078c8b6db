package com.tencent.mmkv

import android.content.Context

/**
 * Stand-in for Tencent's MMKV key-value store, whose native library does not load on the JVM.
 * Only the members the app calls; values are kept in the app's SharedPreferences, so they are read
 * back, also after a restart. The mode and the crypt key are accepted and not used.
 */
class MMKV private constructor(private val name: String) {

    private val preferences
        get() = checkNotNull(context) { "MMKV.initialize was not called" }
            .getSharedPreferences(name, Context.MODE_PRIVATE)

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = preferences.getString(key, null)

    companion object {
        const val MULTI_PROCESS_MODE = 2

        private var context: Context? = null

        /**
         * Returns the folder the store lives in.
         */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(mode: Int, cryptKey: String?): MMKV = MMKV("mmkv.default")
    }
}
