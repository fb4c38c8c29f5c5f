/*
 * Robolectric tests of the live TV tab in MainActivity and of LiveSportListActivity. Each test
 * opens a list, waits through settle until its RecyclerView is shown and laid out, then compares
 * the row texts with the server's channels or streams. Taps go through ListScreens.clickRow. The
 * quality and upgrade dialogs are read from Robolectric's latest dialog, so pick must follow the
 * tap that opens one. Server state such as the premium flag, the minimum version or a stopped
 * server is set before the screen under test is built.
 */
package com.obberen.app

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.list.adapters.BaseListAdapter
import app.network.callbacks.LiveSportViewModel
import app.network.callbacks.LiveTvCallback
import com.obberen.app.ListScreens.clickRow
import com.obberen.app.ListScreens.openFromDrawer
import com.obberen.app.ListScreens.pullToRefresh
import com.obberen.app.ListScreens.texts
import com.obberen.app.activities.LiveSportListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The live TV tab and the live sport list, their streams, and what a tap on one does. */
class LiveTest : AppTest() {

    /**
     * Every shown text of the tab's list in the depth-first order texts produces, so each group's
     * row texts sit among its channels.
     */
    private val channels = listOf("News", "Myanmar News 24", "World Report", "Sports", "Sport One", "Football Plus",
        "Music", "Hit Radio TV", "Classic Hall")
    private val streams = listOf("Yangon United vs Shan United", "Thai League: Buriram vs Port", "K League: Ulsan vs Jeonbuk")

    @Test
    fun liveTvTabListsTheChannelGroupsAndLoadsPageOneAgainOnEveryResume() {
        signIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = liveTvTab(controller.get())
        assertEquals(channels, texts(list))
        // Resuming reloads page one, which hides the list at once until the reply arrives.
        controller.pause().resume()
        assertEquals(View.GONE, list.visibility)
        settle(list)
        assertEquals(channels, texts(list))
    }

    @Test
    fun liveSportListShowsTheStreamsAndPullToRefreshLoadsThemAgain() {
        signIn()
        // This drawer entry is expected to start the live sport screen.
        val sport = openFromDrawer(Robolectric.buildActivity(MainActivity::class.java).setup().get(), 15)
        val list = sport.findViewById<RecyclerView>(R.id.live_sport_list)
        settle(list)
        assertEquals(streams, texts(list))
        pullToRefresh(sport.findViewById(R.id.swipe_refresh))
        // The refresh hides the list while the streams load again.
        assertEquals(View.GONE, list.visibility)
        settle(list)
        assertEquals(streams, texts(list))
    }

    @Test
    fun aFreeChannelPlaysInTheChosenQualityAndAPaidOneAsksANonPremiumUserToUpgrade() {
        signIn()
        val list = liveTvTab(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        clickRow(list, "Myanmar News 24")
        // The free channel offers two qualities. The URL of the picked one reaches the player
        // through the static PlayerActivity.filmVO.
        pick("720p", listOf("480p", "720p"))
        assertEquals("http://127.0.0.1/media/live/1/720p.m3u8", PlayerActivity.filmVO.videoUrl)

        clickRow(list, "World Report")
        // For a non-premium user, a paid channel opens the upgrade dialog with its plan texts and
        // starts no screen.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogTexts().containsAll(listOf("Basic Monthly", "HD films and series on one screen")))
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun aPremiumUserGetsTheQualityDialogForAPaidStream() {
        // Set before signing in, so this session's user is premium.
        server.setPremium("1", true)
        signIn()
        val sport = Robolectric.buildActivity(LiveSportListActivity::class.java).setup().get()
        val list = sport.findViewById<RecyclerView>(R.id.live_sport_list)
        settle(list)
        // A paid stream that opens the upgrade dialog for others opens the quality dialog here.
        clickRow(list, "Thai League: Buriram vs Port")
        pick("1080p", listOf("720p", "1080p"))
        assertEquals("http://127.0.0.1/media/live/102/1080p.m3u8", PlayerActivity.filmVO.videoUrl)
    }

    @Test
    fun anUpdateRequiredOrAFailedConnectionEndsTheLoading() {
        signIn()
        server.setMinimumVersion("9.0.0")
        val sport = Robolectric.buildActivity(LiveSportListActivity::class.java).setup().get()
        // The toolbar showing marks the screen as ready; the shimmer must be gone, with the update
        // dialog up.
        waitFor { sport.findViewById<View>(R.id.list_toolbar).visibility == View.VISIBLE }
        assertEquals(View.GONE, sport.findViewById<View>(R.id.shimmer).visibility)
        assertTrue(dialogTexts().contains("Please update the app to keep watching."))
        // liveTvTab checks that the tab's shimmer also ends under the update-required reply.
        liveTvTab(Robolectric.buildActivity(MainActivity::class.java).setup().get())

        server.stop()
        val list = liveTvTab(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // With the server stopped, the tab's loading still ends, and the adapter stays empty.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aReplyThatArrivesAfterTheTabIsLeftChangesNoView() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val channels = liveTvTab(main.get()).adapter as BaseListAdapter
        val host = main.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The view model of the fragment now in the nav host, the live TV tab, so a callback can
        // be fed directly.
        val viewModel = ViewModelProvider(host.childFragmentManager.fragments.single())[LiveSportViewModel::class.java]
        val shown = channels.items
        main.pause().stop().destroy()
        // as the request of the last resume, still in flight when the user left
        ApiClient.createApiServices().getLiveTvChannelList(1).enqueue(LiveTvCallback(viewModel))
        // The wait is on a new items list, not on changed contents, so the reply must hand the
        // adapter a fresh list.
        waitFor { channels.items !== shown }
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** Opens the live TV tab and waits until its loading has ended. */
    private fun liveTvTab(main: MainActivity): RecyclerView {
        main.binding.navView.selectedItemId = R.id.nav_top_22
        // The tab's fragment view may not exist yet right after switching tabs.
        waitFor { main.findViewById<View?>(R.id.layoutList) != null }
        val list = main.findViewById<RecyclerView>(R.id.layoutList)
        settle(list)
        // The shimmer is a sibling of the list in the same parent and must be gone once loading
        // ends.
        assertEquals(View.GONE, (list.parent as View).findViewById<View>(R.id.shimmer).visibility)
        return list
    }

    private fun settle(list: RecyclerView) = waitFor { list.visibility == View.VISIBLE && !list.isLayoutRequested }

    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** In the quality dialog that lists [qualities], picks [quality]; the player starts. */
    private fun pick(quality: String, qualities: List<String>) {
        // The dialog must be showing and already list the quality before its rows can be tapped.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains(quality) }
        assertTrue(dialogTexts().containsAll(qualities))
        clickRow(ShadowDialog.getLatestDialog().window!!.decorView, quality)
        assertEquals(listOf(PlayerActivity::class.java.name), startedScreens())
    }
}
