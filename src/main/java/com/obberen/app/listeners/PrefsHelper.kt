package com.obberen.app.listeners

import android.content.Context
import android.content.SharedPreferences

/**
 * The app-wide context holder, set once by ObberenApp.onCreate, and the app's preferences file.
 */
object PrefsHelper {
    /**
     * Reading prefs before this is set throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Every call opens the same private file "obberen_m", so all readers and writers share one
     * store.
     */
    fun prefs(): SharedPreferences = context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
}
