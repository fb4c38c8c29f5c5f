package com.obberen.app.activities

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat

/**
 * Back on the main screen: closes the drawer when it is open, otherwise leaves the app.
 */
class ExitCallback(private val activity: MainActivity) : OnBackPressedCallback(true) {
    /**
     * Constructed enabled, so it consumes every back press it receives.
     */
    override fun handleOnBackPressed() {
        val drawer = activity.binding.drawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        } else {
            // Because the press is consumed, leaving the app takes an explicit finish.
            activity.finish()
        }
    }
}
