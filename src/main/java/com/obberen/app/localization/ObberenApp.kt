/*
 * Sets the app-wide language and night mode. attachBaseContext builds the shared LocalizeManager
 * and wraps the base context with it, and onConfigurationChanged wraps again. onCreate records the
 * application in PrefsHelper and picks night mode from a stored preference.
 */
package com.obberen.app.localization

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.obberen.app.listeners.PrefsHelper
import androidx.appcompat.app.AppCompatDelegate
import localize.LocalizeManager

class ObberenApp : Application() {

    companion object {
        /**
         * Assigned in attachBaseContext, which runs before onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var localizeManager: LocalizeManager
    }

    override fun attachBaseContext(base: Context?) {
        localizeManager = LocalizeManager(base!!)
        super.attachBaseContext(localizeManager.wrapContext(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizeManager.wrapContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before any fragment reads shared preferences through PrefsHelper.context.
        PrefsHelper.context = this
        val sharedPrefs = this.getSharedPreferences("obberen_m", MODE_PRIVATE)
        // The default of true means a fresh install, with no dark_mode key stored, starts in night
        // mode.
        if (sharedPrefs.getBoolean("dark_mode", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
}
