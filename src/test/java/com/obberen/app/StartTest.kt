/*
 * Checks that the manifest's launcher, MainActivity, starts LoginActivity as its only screen and
 * finishes itself.
 */
package com.obberen.app

import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {

    @Test
    fun launchedWithNoStoredUserHandsOverToLogin() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        // setup() runs the activity through create, start and resume, so anything it starts then
        // is recorded before the asserts.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        assertEquals(listOf(LoginActivity::class.java.name), startedScreens())
        assertTrue(main.isFinishing)
    }
}
