/*
 * Robolectric tests that drive the login screen against the test server from AppTest. Each case
 * goes through logIn, which builds a fresh LoginActivity, types both fields and taps the button.
 * The checks then read the field errors, the stored user JSON under "obberen_m_user", the latest
 * toast, the loading dialog and the list of started screens. shownMessage reads the message of
 * whichever dialog is showing last. That covers the server's error text, the update prompt and the
 * network error dialog alike.
 */
package com.obberen.app

import android.widget.TextView
import dialogs.ExpireAccountDialog
import app.ui.PasswordMaskMethod
import com.google.gson.Gson
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.UserVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    /** Opens the login screen, types the fields and taps the login button. */
    private fun logIn(phone: String, password: String): LoginActivity {
        // setup() takes the activity through create, start and resume, so the binding and its
        // views exist before the fields are typed.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding.phoneInput.setText(phone)
        login.binding.passwordInput.setText(password)
        login.binding.loginButton.performClick()
        return login
    }

    /**
     * Yields null when no dialog was ever shown or the latest one is already dismissed, so a
     * finished loading dialog does not count as a message.
     */
    private fun shownMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun emptyPhoneOrPasswordGetsTheRequiredErrorAndSendsNothing() {
        server.stop() // a request sent anyway would come back as the network error dialog
        val required = "This field is required"
        // Only the empty field gets the error: the phone is missing here, so the filled password
        // field must stay without one.
        val noPhone = logIn("", "pass1111")
        assertEquals(required, noPhone.binding.phoneInput.error)
        assertNull(noPhone.binding.passwordInput.error)

        val noPassword = logIn("0911111111", "")
        assertEquals(required, noPassword.binding.passwordInput.error)
        assertNull(noPassword.binding.phoneInput.error)

        // The sleep and the trivial waitFor give any request started by mistake time to fail into
        // a dialog before the checks below look for one.
        Thread.sleep(300)
        waitFor { true }
        // The !! requires the loading dialog to exist even though validation stopped the request;
        // it must not be left showing.
        assertFalse(noPhone.loadingDialog!!.isShowing || noPassword.loadingDialog!!.isShowing)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun rightPasswordStoresTheUserAndOpensTheMainScreen() {
        // The spaces around the phone number must not stop the login, so they may not reach the
        // match against the stored account.
        val login = logIn(" 0911111111 ", "pass1111")
        // Finishing the login screen marks the end of the success path, after the user is stored
        // and the main screen is started.
        waitFor { login.isFinishing }

        // The user is kept as Gson JSON; reading it back checks the id and name the server
        // returned.
        val user = Gson().fromJson(PrefsHelper.prefs().getString("obberen_m_user", ""), UserVO::class.java)
        assertEquals("1", user.userId)
        assertEquals("Aung Min", user.userName)
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast())
        assertFalse(login.loadingDialog!!.isShowing)
        assertEquals(listOf(MainActivity::class.java.name), startedScreens())
    }

    @Test
    fun failedLoginsShowTheServersMessageTheNetworkMessageOrTheUpdateDialog() {
        val wrong = logIn("0911111111", "pass2222")
        waitFor { !shownMessage().isNullOrEmpty() } // the loading dialog has no message
        assertEquals("Phone number or password is incorrect", shownMessage())
        assertFalse(wrong.loadingDialog!!.isShowing)

        server.setMinimumVersion("3.0") // the app sends Version-No 2.1.1
        val old = logIn("0911111111", "pass1111")
        waitFor { shownMessage() == "Please update the app to keep watching." }
        // The cast fails if no fragment is tagged "version_update", so it also asserts that the
        // update dialog is the one shown.
        val update = old.supportFragmentManager.findFragmentByTag("version_update") as ExpireAccountDialog
        assertTrue(update.playStoreUrl!!.startsWith("https://play.google.com/"))
        // The null default tells a missing key apart from an empty one: a rejected version must
        // store no user.
        assertNull(PrefsHelper.prefs().getString("obberen_m_user", null))

        server.stop()
        logIn("0911111111", "pass1111")
        waitFor { shownMessage() == "Please Check Your Network" }
        // None of the three failed logins may open another screen.
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun passwordToggleShowsAndHidesThePassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val toggle = login.binding.passwordToggle
        // assertSame checks the very PasswordMaskMethod object, so the field starts masked.
        assertSame(PasswordMaskMethod, login.binding.passwordInput.transformationMethod)

        // The first tap drops the transformation so the password shows as plain text, and it swaps
        // the icon to ic_visibility_off; the second tap below restores both.
        toggle.performClick()
        assertNull(login.binding.passwordInput.transformationMethod)
        assertEquals(R.drawable.ic_visibility_off, shadowOf(toggle.drawable).createdFromResId)

        toggle.performClick()
        assertSame(PasswordMaskMethod, login.binding.passwordInput.transformationMethod)
        assertEquals(R.drawable.ic_visibility, shadowOf(toggle.drawable).createdFromResId)
    }
}
