package com.obberen.app.utils

import android.os.Build
import android.provider.Settings
import com.obberen.app.R
import com.obberen.app.listeners.PrefsHelper

/**
 * Values the requests send about the app and the device.
 */
object AppConstants {
    /** The key the server expects, the same one AuthHeaderInterceptor sends. */
    const val apiKey = "YOUR_API_KEY"

    /**
     * Reads PrefsHelper.context, so that context must be set before the first read.
     */
    val appName: String
        get() = PrefsHelper.context.getString(R.string.app_name)

    /**
     * Empty string when the platform returns no ANDROID_ID, so this is never null.
     */
    val deviceId: String
        get() = Settings.Secure.getString(PrefsHelper.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Manufacturer and model, separated by a single space.
     */
    val deviceInfo: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
