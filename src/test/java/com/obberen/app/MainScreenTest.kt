/*
 * Robolectric tests for MainActivity after a sign-in through AppTest. They check the toolbar and
 * bottom tabs, the drawer that is rebuilt from the refreshed user on each resume, and the expiry
 * and update dialogs. They also cover where drawer rows lead, logout, the dark mode switch, the
 * device token, the notification permission and back handling. open signs in and builds a set-up
 * screen. row waits for the drawer items, opens the drawer with the menu toggle and returns the
 * laid-out row for a menu id. settle moves both the looper and the drawer slide on. Drawer rows
 * are found by MenuVO id, so ids, not positions, name each row in the checks.
 */
package com.obberen.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.navigation.fragment.NavHostFragment
import dialogs.ExpireAccountDialog
import app.listeners.MainStartupListener
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.activities.LiveSportListActivity
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MyAccountActivity
import com.obberen.app.activities.RecentWatchListActivity
import com.obberen.app.activities.SearchActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.fragments.HomeFragment
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.MenuVO
import com.obberen.app.models.UserVO
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that every drawer row is laid out. */
@Config(qualifiers = "w360dp-h1400dp")
class MainScreenTest : AppTest() {

    /**
     * The controller is returned rather than the activity so a test can pause and resume the same
     * screen.
     */
    private fun open(phone: String = "0911111111", password: String = "pass1111"): ActivityController<MainActivity> {
        signIn(phone, password)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Lets requests and the drawer's slide run for a while. Robolectric draws no frames, and a frame
     * is where DrawerLayout moves its slide on (computeScroll), so each step stands for one frame.
     */
    private fun settle(main: MainActivity) {
        // The sleep gives background requests real time. The 40 steps of 20 ms then advance the
        // main looper by 800 ms in all.
        Thread.sleep(100)
        repeat(40) {
            main.binding.drawerLayout.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Every item of menuItems is cast to MenuVO, so any other kind of item in the list makes this
     * throw.
     */
    private fun drawerIds(main: MainActivity) = main.menuItems.map { (it as MenuVO).id }

    /** Waits for the user refresh to fill the drawer, opens it and returns the row with [id]. */
    private fun row(main: MainActivity, id: Int): View {
        waitFor { main.menuItems.isNotEmpty() }
        main.binding.menuToggle.performClick()
        settle(main)
        assertTrue(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        val list = main.binding.content.recyclerView
        // indexOf gives -1 for an id missing from the drawer and findViewHolderForAdapterPosition
        // gives null for a row that is not laid out. In either case the !! throws; the tall screen
        // in @Config keeps every row laid out.
        return list.findViewHolderForAdapterPosition(drawerIds(main).indexOf(id))!!.itemView
    }

    /**
     * Null while no ExpireAccountDialog carries the tag or its dialog is not yet created, which
     * lets waitFor poll on it.
     */
    private fun dialogText(main: MainActivity, tag: String, id: Int = android.R.id.message): String? =
        ((main.supportFragmentManager.findFragmentByTag(tag) as ExpireAccountDialog?)?.dialog)
            ?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun mainScreenOpensWithToolbarDrawerAndBottomNavigationOnTheHomeTab() {
        val main = open().get()
        assertFalse(main.isFinishing)
        assertTrue(main.binding.toolbar.isShown)
        assertTrue(main.binding.toolbar.title.isNullOrEmpty())
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        val tabs = main.binding.navView.menu
        assertEquals(listOf(R.id.nav_latest, R.id.nav_top_23, R.id.nav_top_24, R.id.nav_top_22, R.id.nav_categories),
            (0 until tabs.size()).map { tabs.getItem(it).itemId })
        // The first tab, nav_latest, is selected on start and hosts HomeFragment.
        assertEquals(R.id.nav_latest, main.binding.navView.selectedItemId)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
    }

    @Test
    fun everyResumeRefreshesTheUserAndRebuildsTheDrawer() {
        // The stored user is overwritten with an outdated name and the adult flag is set. The
        // refresh on resume must then replace the name, both in memory and in the preferences.
        signIn()
        val stale = Gson().fromJson(PrefsHelper.prefs().getString("obberen_m_user", ""), UserVO::class.java)
        stale.userName = "Old name"
        PrefsHelper.prefs().edit().putString("obberen_m_user", Gson().toJson(stale)).putBoolean("adult", true).commit()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()

        assertEquals("Log out", (row(main, 10).findViewById<TextView>(R.id.row_title)).text)
        // With "adult" on there are 15 rows, including 12.
        assertEquals(listOf(1, 2, 3, 4, 15, 12, 13, 14, 5, 6, 7, 8, 9, 10, 11), drawerIds(main))
        assertEquals("Aung Min", main.user!!.userName)
        assertEquals("Aung Min", Gson().fromJson(PrefsHelper.prefs().getString("obberen_m_user", ""), UserVO::class.java).userName)
        assertEquals("Version 2.1.1", main.binding.content.versionText.text.toString())
        assertNull(main.supportFragmentManager.findFragmentByTag("expire_account"))

        // Turning "adult" off and cycling pause and resume must rebuild the drawer without 12: 15
        // rows become 14.
        PrefsHelper.prefs().edit().putBoolean("adult", false).commit()
        screen.pause().resume()
        waitFor { 12 !in drawerIds(main) }
        assertEquals(14, main.binding.content.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun refreshShowsTheExpiryDialogForAnExpiredUserAndTheUpdateDialogForAnOldApp() {
        // The second test account is one the server reports as expired, so the refresh opens the
        // "expire_account" dialog with its end date.
        val expired = open("0922222222", "pass2222").get()
        waitFor { dialogText(expired, "expire_account") != null }
        assertTrue(dialogText(expired, "expire_account")!!.startsWith("Your plan expired on 2024-01-31"))
        assertEquals("Account expired", dialogText(expired, "expire_account", androidx.appcompat.R.id.alertTitle))

        // 2.2 is above the app's 2.1.1, so a fresh screen's refresh must show the update dialog
        // instead.
        server.setMinimumVersion("2.2")
        val old = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { dialogText(old, "version_update") != null }
        assertEquals("Please update the app to keep watching.", dialogText(old, "version_update"))
    }

    @Test
    fun drawerRowsReachTheirTabsAndScreens() {
        PrefsHelper.prefs().edit().putBoolean("adult", true).commit()
        val main = open().get()
        val tabs = listOf(R.id.nav_latest, R.id.nav_top_23, R.id.nav_top_24, R.id.nav_top_22, R.id.nav_categories)
        // Rows 1 to 5 select tabs[id - 1]; for example row 5 selects nav_categories. The visiting
        // order makes each click change the selection from the previous one.
        for (id in listOf(2, 5, 3, 4, 1)) {
            row(main, id).performClick()
            settle(main)
            assertEquals(tabs[id - 1], main.binding.navView.selectedItemId)
        }
        // single() fails unless exactly one screen name comes back for the click.
        fun opens(id: Int): String? {
            row(main, id).performClick()
            return startedScreens().single()
        }
        assertEquals(GenreAndCountryListActivity::class.java.name, opens(6))
        // GenreAndCountryListActivity reads a static endPoint, so each row must set it before
        // starting the screen: "all_genre" for 6 and "all_country" for 7.
        assertEquals("all_genre", GenreAndCountryListActivity.endPoint)
        assertEquals(GenreAndCountryListActivity::class.java.name, opens(7))
        assertEquals("all_country", GenreAndCountryListActivity.endPoint)
        assertEquals(MyAccountActivity::class.java.name, opens(8))
        assertEquals(SettingActivity::class.java.name, opens(9))
        // actorId is set first so the test shows that row 12 clears it while setting the "adults"
        // end point.
        FilmListActivity.actorId = 7
        assertEquals(FilmListActivity::class.java.name, opens(12))
        assertEquals("adults", FilmListActivity.endPoint)
        assertNull(FilmListActivity.actorId)
        assertEquals(RecentWatchListActivity::class.java.name, opens(13))
        // Rows 13 and 14 open the same screen and differ only in the static filter, "0" or "1".
        assertEquals("0", RecentWatchListActivity.filter)
        assertEquals(RecentWatchListActivity::class.java.name, opens(14))
        assertEquals("1", RecentWatchListActivity.filter)
        assertEquals(LiveSportListActivity::class.java.name, opens(15))
    }

    @Test
    fun logoutAsksFirstThenClearsTheSessionAndReturnsToLogin() {
        val main = open().get()
        row(main, 10).performClick()
        settle(main)
        // The confirmation is an ExpireAccountDialog tagged "logout" whose dialog is an
        // AlertDialog.
        val confirm = (main.supportFragmentManager.findFragmentByTag("logout") as ExpireAccountDialog).dialog as AlertDialog
        assertEquals("Are you sure you want to log out?", confirm.findViewById<TextView>(android.R.id.message)!!.text)
        // Nothing may start before the user confirms.
        assertEquals(emptyList<String>(), startedScreens())
        assertEquals("Log out", confirm.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(main)
        // generateSequence drains the started intents until none is left. single then demands
        // exactly one with an explicit component, which must be the login screen.
        val next = generateSequence { shadowOf(main).nextStartedActivity }.single { it.component != null }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // NEW_TASK together with CLEAR_TASK makes the login screen start a new task with the main
        // screen's task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertNull(PrefsHelper.prefs().getString("obberen_m_user", null))
        assertTrue(main.isFinishing)
    }

    @Test
    fun darkModeSwitchChangesTheThemeAndTheSearchIconOpensSearch() {
        val main = open().get()
        // Dark mode starts on, shown by ic_theme and a checked switch in row 11. That row reuses
        // row_desc as the switch, while the Log out row hides it.
        assertEquals(R.drawable.ic_theme, shadowOf(main.binding.themeIcon.drawable).createdFromResId)
        assertEquals(View.GONE, row(main, 10).findViewById<View>(R.id.row_desc).visibility)
        val switch = row(main, 11).findViewById<SwitchCompat>(R.id.row_desc)
        assertTrue(switch.isShown && switch.isChecked)

        switch.performClick()
        settle(main)
        // The default of true means only a stored false can pass.
        assertFalse(PrefsHelper.prefs().getBoolean("dark_mode", true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        // A new screen reads the stored choice, so its icon is ic_theme_un.
        val light = open().get()
        assertEquals(R.drawable.ic_theme_un, shadowOf(light.binding.themeIcon.drawable).createdFromResId)
        light.binding.searchToggle.performClick()
        assertEquals(SearchActivity::class.java.name, startedScreens().last())
    }

    @Test
    fun deviceTokenIsSentOnlyWhenMessagingGivesOne() {
        val main = open().get()
        // Under the test setup the messaging token task fails. The device token then stays "" in
        // the activity and on the server for user "1".
        val offline = FirebaseMessaging.getInstance().token
        waitFor { offline.isComplete }
        settle(main)
        assertFalse(offline.isSuccessful)
        assertEquals("", main.deviceToken)
        assertEquals("", server.deviceToken("1"))

        // Passing the listener an already successful task drives the success path: the token is
        // kept and sent to the server.
        MainStartupListener(main).onComplete(Tasks.forResult("token-1"))
        waitFor { server.deviceToken("1") == "token-1" }
        assertEquals("token-1", main.deviceToken)
    }

    @Test
    fun notificationPermissionIsAskedAndTheAnswerShown() {
        // Each answer gets a fresh screen, since each open() requests POST_NOTIFICATIONS again.
        for (answer in listOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            val main = open().get()
            val asked = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
            // The result is fed back with the request code and permissions from the recorded
            // request, as the system would.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
            settle(main)
            if (answer == PackageManager.PERMISSION_GRANTED) {
                assertEquals("Notification permission is allowed", ShadowToast.getTextOfLatestToast())
            } else {
                // A refusal is not a toast: its text has to be found among the views of the
                // window.
                assertTrue("Please grant Notification permission from App Settings" in texts(main.window.decorView))
            }
        }
    }

    /**
     * ViewGroup is tested first, and every TextView subclass, buttons and switches included, adds
     * its text.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun backClosesTheOpenDrawerThenLeavesTheApp() {
        val main = open().get()
        main.binding.menuToggle.performClick()
        settle(main)
        assertTrue(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))

        // With the drawer open, the first back closes only the drawer; the second back finishes
        // the screen.
        main.onBackPressedDispatcher.onBackPressed()
        settle(main)
        assertFalse(main.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)

        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
