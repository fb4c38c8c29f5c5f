/*
 * Tests the settings list's switches and rows, the movie request screen, and the web pages behind
 * the login screen's links. row scrolls the settings or drawer RecyclerView one position at a time
 * until it finds the holder whose MenuVO has the wanted id, so rows are picked by menu id, not by
 * position. switchOf reads the switch on that row. Server results arrive later, so tests poll with
 * waitFor on preferences, toasts or the latest dialog's message. Stopping the server makes the
 * next call fail.
 */
package com.obberen.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import dialogs.ExpireAccountDialog
import app.holders.BaseViewHolder
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MovieRequestActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.activities.WebViewActivity
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.MenuVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings (drawer id 9), the movie request screen and the login screen's web pages. */
class SettingsTest : AppTest() {

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun prefs() = PrefsHelper.prefs()

    /** The on-screen row of the menu entry with [id] (scrolled into view). */
    private fun row(list: RecyclerView, id: Int): View {
        for (pos in 0 until list.adapter!!.itemCount) {
            // Scrolling to the position and idling binds its holder, so
            // findViewHolderForAdapterPosition returns it.
            list.scrollToPosition(pos)
            idle()
            val holder = list.findViewHolderForAdapterPosition(pos) as BaseViewHolder
            if ((holder.item as MenuVO).id == id) return holder.itemView
        }
        // Reached only when no item in the adapter has the id.
        throw AssertionError("no row $id")
    }

    private fun switchOf(a: SettingActivity, id: Int) = row(a.binding.recyclerView, id).findViewById<SwitchCompat>(R.id.row_switch)

    /** The message of the dialog shown last. */
    private fun shownMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun notificationSwitchSendsTheStateAndStoresIt() {
        signIn()
        val a = settings()
        val toggle = switchOf(a, 2)
        assertFalse(toggle.isChecked)

        toggle.performClick()
        // The key is written only after the server answers, so the test waits for it to appear.
        waitFor { prefs().contains("noti_on_off") }
        assertTrue(prefs().getBoolean("noti_on_off", false))
        assertEquals("Notifications turned on", ShadowToast.getTextOfLatestToast())
        assertTrue(switchOf(a, 2).isChecked)

        // Network failure: the error is shown and the stored state stays as it was.
        server.stop()
        // This click would turn notifications off. It fails, so the stored true stays.
        switchOf(a, 2).performClick()
        waitFor { shownMessage() == "Please Check Your Network" }
        assertTrue(prefs().getBoolean("noti_on_off", false))
    }

    @Test
    fun aSwitchWithNoStoredUserOpensLoginOnceAndStoresNothing() {
        // No signIn here, so there is no stored user.
        val a = settings()
        switchOf(a, 2).performClick()
        idle()
        assertEquals(listOf(LoginActivity::class.java.name), startedScreens())
        // The switch stays off and no state is stored.
        assertFalse(switchOf(a, 2).isChecked)
        assertFalse(prefs().contains("noti_on_off"))
    }

    @Test
    fun adultAccessNeedsTheServersCodeAndShowsTheDrawerEntry() {
        signIn()
        val a = settings()
        switchOf(a, 4).performClick()
        idle()
        // The code dialog is found under the tag "choose_image".
        val dialog = a.supportFragmentManager.findFragmentByTag("choose_image") as ExpireAccountDialog
        fun enter(code: String) {
            listOf(dialog.binding.digit1, dialog.binding.digit2, dialog.binding.digit3, dialog.binding.digit4)
                .forEachIndexed { i, d -> d.setText(code.getOrNull(i)?.toString() ?: "") }
            dialog.binding.confirmButton.performClick()
        }

        enter("123")
        idle()
        // An incomplete code is rejected with a toast, before any request.
        assertEquals("Please enter verify code!", ShadowToast.getTextOfLatestToast())

        enter("9999")
        waitFor { shownMessage() == "The verification code is incorrect" }
        assertFalse(prefs().getBoolean("adult", false))
        // Closing the error dialog keeps it from being read by the next shownMessage.
        ShadowDialog.getLatestDialog().dismiss()

        enter("1234")
        waitFor { prefs().getBoolean("adult", false) }
        assertEquals("Adult content unlocked", ShadowToast.getTextOfLatestToast())
        idle()
        // A correct code closes the dialog and turns the switch on.
        assertNull(a.supportFragmentManager.findFragmentByTag("choose_image"))
        assertTrue(switchOf(a, 4).isChecked)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<RecyclerView>(R.id.drawer_list)
        waitFor { (drawer.adapter?.itemCount ?: 0) > 0 }
        // row throws if the drawer has no entry with id 12, so finding it is the check.
        row(drawer, 12)

        // Switching off needs no code and no server.
        server.stop()
        switchOf(a, 4).performClick()
        // Turning the switch off clears "adult" at once, with no wait and the server stopped.
        assertFalse(prefs().getBoolean("adult", true))
    }

    @Test
    fun rowsOpenThePlayerChooserTheShareSheetAndTheMovieRequest() {
        val a = settings()
        // Reset so the assertion below shows that row 10 sets the flag.
        SelectPlayerActivity.showFirstItem = false
        row(a.binding.recyclerView, 10).performClick()
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())
        assertTrue(SelectPlayerActivity.showFirstItem)

        row(a.binding.recyclerView, 6).performClick()
        // Row 6 starts a chooser wrapping an ACTION_SEND intent.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text, trimmed, must equal that string resource.
        assertEquals(a.getString(2132017525), share.getStringExtra(Intent.EXTRA_TEXT)!!.trim())

        row(a.binding.recyclerView, 3).performClick()
        assertEquals(listOf(MovieRequestActivity::class.java.name), startedScreens())

        // Rows 1, 5 and 7 start no screen.
        listOf(1, 5, 7).forEach { row(a.binding.recyclerView, it).performClick() }
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun movieRequestIsSentAndClosesWithTheServersMessage() {
        signIn()
        val m = Robolectric.buildActivity(MovieRequestActivity::class.java).setup().get()
        m.binding.sendButton.performClick()
        // An empty title is caught on the screen with a field error.
        assertEquals(m.getString(R.string.no_title), m.binding.titleEditText.error)

        m.binding.titleEditText.setText("Old Yangon")
        m.binding.descriptionEditText.setText("The 1990 film, please")
        m.binding.sendButton.performClick()
        // On success the screen closes and shows the server's message.
        waitFor { m.isFinishing }
        assertEquals("Your request was sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun movieRequestErrorsStayOnTheScreen() {
        signIn()
        val m = Robolectric.buildActivity(MovieRequestActivity::class.java).setup().get()
        // A single space passes the screen's own check; the server trims it and answers with the
        // field error.
        m.binding.titleEditText.setText(" ")   // the server trims it: a field error ("101")
        m.binding.sendButton.performClick()
        waitFor { shownMessage() == "Title is required" }

        ShadowDialog.getLatestDialog().dismiss()
        server.stop()
        m.binding.titleEditText.setText("Old Yangon")
        m.binding.sendButton.performClick()
        waitFor { shownMessage() == "Please Check Your Network" }
        // On either error the screen stays open.
        assertFalse(m.isFinishing)
    }

    @Test
    fun loginLinksOpenTheWebPageWithProgressAndHistory() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding.privacyLink.performClick()
        assertEquals(listOf(WebViewActivity::class.java.name), startedScreens())
        // Each link sets WebViewActivity.title and starts the screen once.
        assertEquals(login.getString(R.string.lbl_privacy_policy), WebViewActivity.title)
        login.binding.termsLink.performClick()
        assertEquals(listOf(WebViewActivity::class.java.name), startedScreens())
        assertEquals(login.getString(R.string.lbl_terms_services), WebViewActivity.title)

        val w = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val web = shadowOf(w.binding.webView)
        // The terms link was tapped last, so its title is the one on the toolbar.
        assertEquals(login.getString(R.string.lbl_terms_services), w.binding.toolbar.mainView.text.toString())
        assertEquals(WebViewActivity.url, web.lastLoadedUrl)
        // onProgressChanged is called directly, as the WebView would call it: at 40 the bar shows
        // that progress, at 100 it hides.
        web.webChromeClient.onProgressChanged(w.binding.webView, 40)
        assertEquals(40, w.binding.progressBar.progress)
        assertEquals(View.VISIBLE, w.binding.progressBar.visibility)
        web.webChromeClient.onProgressChanged(w.binding.webView, 100)
        assertEquals(View.GONE, w.binding.progressBar.visibility)

        web.setCanGoBack(true)
        // With history, the toolbar action goes back once and the screen stays open; without
        // history, the same click closes the screen.
        w.binding.toolbar.actionView.performClick()
        assertEquals(1, web.goBackInvocations)
        assertFalse(w.isFinishing)
        web.setCanGoBack(false)
        w.binding.toolbar.actionView.performClick()
        assertTrue(w.isFinishing)
    }
}
