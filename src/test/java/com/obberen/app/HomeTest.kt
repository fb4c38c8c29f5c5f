package com.obberen.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClient
import app.list.adapters.FilmGridAdapter
import com.google.gson.Gson
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.PlayerActivity
import com.obberen.app.fragments.HomeFragment
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.FilmVO
import com.obberen.app.models.UserVO
import com.obberen.app.network.responses.HomeResponse
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home tab: MainActivity's start tab, loaded from the stand-in server's home_content. */
class HomeTest : AppTest() {

    private lateinit var main: MainActivity

    /** Starts MainActivity as the signed-in user would and waits for the home tab to finish loading. */
    private fun openHome(): HomeFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        // The nav host holds only its start destination here; single() fails if navigation has
        // already moved on.
        val home = host.childFragmentManager.fragments.single() as HomeFragment
        // The content view turns visible only once the home request has been answered, so the
        // checks below see loaded sections.
        waitFor { home.binding!!.homeContent.visibility == View.VISIBLE }
        // Drops the screens started while opening, so a later check sees only what one tap
        // started.
        startedScreens()
        return home
    }

    /**
     * Asks the server directly, so each check compares the views with what the server sends now;
     * the !! makes an empty body fail the test here.
     */
    private fun serverHome(): HomeResponse.Data = ApiClient.createApiServices().getHomeList().execute().body()!!.data!!

    /**
     * Reports a minute watched and not finished (60,000 ms, matching "1:00"), which puts the film
     * in continue watching.
     */
    private fun watch(videosId: Int) =
        ApiClient.createApiServices().updateWatchMovieTime(videosId, 60_000, 0, 0, false, "movie", "1:00").execute()

    /** Pull to refresh, as the SwipeRefreshLayout reports a finished pull to its listener. */
    private fun pullToRefresh(home: HomeFragment) {
        // The listener is a private field, so it is read by reflection; a rename in the library
        // makes getDeclaredField throw. Calling it skips the spinner and runs only the fragment's
        // reload.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(home.binding!!.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Both halves must hold: the shimmer is up and the content is hidden while a request is
     * outstanding.
     */
    private fun loading(home: HomeFragment) = home.binding!!.shimmerContent.shimmerViewContainer.visibility == View.VISIBLE &&
        home.binding!!.homeContent.visibility == View.GONE

    /**
     * Collects texts depth-first in child order; views that are not TextViews add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun RecyclerView.tap(position: Int) {
        // A RecyclerView binds only holders near the viewport, so an off-screen position would
        // have no holder.
        scrollToPosition(position)
        // Runs the layout pass the scroll posted; without it the holder lookup returns null.
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Lets whatever the click posted to the main thread run before the caller checks started
        // screens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The film list nested in the first film section of the home tab. */
    private fun firstSectionFilms(b: app.databinding.HomeFragmentBinding): RecyclerView {
        b.filmList.scrollToPosition(0); shadowOf(Looper.getMainLooper()).idle()
        val row = b.filmList.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        // Walks the row level by level; a level with no children ends the sequence. The first
        // RecyclerView found is the section's nested film list.
        return generateSequence(listOf<View>(row)) { it.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
            .flatten().filterIsInstance<RecyclerView>().first()
    }

    /**
     * Null until a dialog with this tag has been added, so waitFor can poll it.
     */
    private fun dialog(home: HomeFragment, tag: String) = home.childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun homeTabShowsTheServersSectionsAndReloadsOnPull() {
        signIn()
        // Must come before serverHome, so the expected data already holds the film in continue
        // watching.
        watch(2)
        val expected = serverHome()
        val home = openHome()
        val b = home.binding!!

        // Banner slider: one page and one dot per banner, starting on page 1, moving on by itself.
        val banners = expected.sliderVO!!.bannerList!!
        assertEquals(View.VISIBLE, b.sliderLayout.visibility)
        assertEquals(banners.size, b.highlightViewpager.adapter!!.count)
        assertEquals(banners.size, b.layoutDots.childCount)
        assertEquals(1, b.highlightViewpager.currentItem)
        // Advances the clock by the fragment's own auto-advance delay, which turns exactly one
        // page: 1 becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(home.timeoutMillis))
        assertEquals(2, b.highlightViewpager.currentItem)

        assertEquals(expected.genreList!!.size, b.genreList.adapter!!.itemCount)
        assertEquals(expected.popularStarList!!.size, b.castList.adapter!!.itemCount)
        assertTrue(texts(b.castList).contains(expected.popularStarList!![0].name))
        assertEquals(expected.tvFeaturedList!!.size, b.liveTvList.adapter!!.itemCount)
        assertTrue(texts(b.liveTvList).contains(expected.tvFeaturedList!![0].name))
        assertEquals(expected.countryList!!.size, b.countryList.adapter!!.itemCount)
        assertEquals(expected.liveSport!!.size, b.sportList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, b.sportLayout.visibility)
        // Film sections by type, each with its header and its films.
        assertEquals(expected.filmList!!.map { it.headerTitle }, expected.filmList!!.indices.map {
            // Each section row is bound only once scrolled to; first() throws if the header text
            // is missing.
            b.filmList.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle()
            texts(b.filmList.findViewHolderForAdapterPosition(it)!!.itemView).first { t -> t == expected.filmList!![it].headerTitle }
        })
        // Continue watching holds the film the user stopped in.
        assertEquals(listOf("Monsoon Letters"), expected.continueWatchList!!.map { it.name })
        assertEquals(View.VISIBLE, b.cwFeaturedLayout.visibility)
        assertEquals(View.VISIBLE, b.cwFeaturedList.visibility)
        assertTrue(texts(b.cwFeaturedList).contains("Monsoon Letters"))

        // The user finishes the film elsewhere: a pull loads again (shimmer first), and the empty row hides.
        ApiClient.createApiServices().updateWatchMovieTime(2, 90_000, 0, 0, true, "movie", "1:30").execute()
        pullToRefresh(home)
        // Checked right after the pull, before any reply, so the shimmer has to appear at once.
        assertTrue(loading(home))
        waitFor { !loading(home) }
        assertEquals(0, home.continueWatchingAdapterLazy.value.itemCount)
        assertEquals(View.GONE, b.cwFeaturedLayout.visibility)
        assertEquals(View.GONE, b.cwFeaturedList.visibility)
    }

    @Test
    fun serverErrorFailedConnectionAndUpdateRequiredEndTheLoading() {
        // A user the server no longer knows: "100" (session ended) hides the loader, no section is filled.
        signIn()
        val stale = Gson().fromJson(PrefsHelper.prefs().getString("obberen_m_user", ""), UserVO::class.java)
        stale.userId = "99"
        // commit() writes before returning, so MainActivity reads the changed id when it starts.
        PrefsHelper.prefs().edit().putString("obberen_m_user", Gson().toJson(stale)).commit()
        val home = openHome()
        assertEquals(View.GONE, home.binding!!.shimmerContent.shimmerViewContainer.visibility)
        assertEquals(0, home.genreAdapterLazy.value.itemCount)

        // "047": the update dialog, with the content kept hidden.
        server.setMinimumVersion("9.0")
        pullToRefresh(home)
        waitFor { dialog(home, "version_update") != null }
        assertEquals(View.GONE, home.binding!!.homeContent.visibility)
        assertEquals(View.GONE, home.binding!!.shimmerContent.shimmerViewContainer.visibility)

        // No connection: the loader goes away as well.
        server.stop()
        pullToRefresh(home)
        // Loading starts again before the failed connection is reported.
        assertTrue(loading(home))
        waitFor { !loading(home) }
        assertEquals(View.VISIBLE, home.binding!!.homeContent.visibility)
    }

    @Test
    fun aFilmCardReboundToAFilmWithoutRatingDateOrQualityShowsNoneOfThem() {
        signIn()
        val films = firstSectionFilms(openHome().binding!!)
        val labels = listOf(R.id.row_rating, R.id.row_release, R.id.row_quality)
        val card = films.findViewHolderForAdapterPosition(0)!!.itemView
        // A real film from the server fills all three labels first, so the rebind below has
        // visible labels to hide.
        labels.forEach { assertEquals(View.VISIBLE, card.findViewById<View>(it).visibility) }
        (films.adapter as FilmGridAdapter).setItems(listOf(FilmVO(name = "Untitled", imdbRating = null, releaseDate = null, videoQuality = null)))
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up again because the rebind may use a different view than the one checked before.
        val rebound = films.findViewHolderForAdapterPosition(0)!!.itemView
        // The rebind must hide every label itself; a bind that only ever shows them would leave a
        // recycled card's labels from the previous film.
        labels.forEach { assertEquals(View.GONE, rebound.findViewById<View>(it).visibility) }
    }

    @Test
    fun tapsOpenTheScreensTheCodeRoutesThemTo() {
        signIn()
        watch(2)
        val expected = serverHome()
        val home = openHome()
        val b = home.binding!!

        // A film of a section opens its detail screen.
        val section = expected.filmList!![0]
        val films = firstSectionFilms(b)
        val row = b.filmList.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        films.tap(1)
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        // The detail screen reads its film from this static field, set before it starts.
        assertEquals(section.movieList!![1].videosId, MovieDetailActivity.mfilmVO.videosId)

        // The section's header opens the film list of its type.
        row.performClick()
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        assertEquals(section.filmType, FilmListActivity.endPoint)
        // The header route must leave no actor id from an earlier route.
        assertNull(FilmListActivity.actorId)

        // A genre, a star and a country open their film lists.
        b.genreList.tap(0)
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        assertEquals("content_by_genre_id" to expected.genreList!![0].id, FilmListActivity.endPoint to FilmListActivity.actorId)
        b.castList.tap(0)
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        assertEquals("content_by_star_id" to expected.popularStarList!![0].id, FilmListActivity.endPoint to FilmListActivity.actorId)
        b.countryList.tap(0)
        assertEquals("content_by_country_id" to expected.countryList!![0].id, FilmListActivity.endPoint to FilmListActivity.actorId)
        // Drops the country's started screen, so the banner check counts only its own.
        startedScreens()

        // A banner opens the detail screen of its film.
        val banner = expected.sliderVO!!.bannerList!![b.highlightViewpager.currentItem]
        (0 until b.highlightViewpager.childCount).map(b.highlightViewpager::getChildAt)
            .first { texts(it).contains(banner.title) }.performClick()
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        assertEquals(banner.id, MovieDetailActivity.mfilmVO.videosId)

        // Popular stars' "see all" opens the actor list.
        b.popularStarsSeeMore.performClick()
        assertEquals(listOf(ActorListActivity::class.java.name), startedScreens())

        // "Clear" empties continue watching on the server and hides the row.
        b.cwFeaturedClear.performClick()
        waitFor { b.cwFeaturedLayout.visibility == View.GONE }
        assertEquals(View.GONE, b.cwFeaturedList.visibility)
        assertEquals(0, serverHome().continueWatchList!!.size)

        // Featured live TV's "see all" switches to the live TV tab.
        b.liveTvSeeMore.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tab change must reach both the nav controller and the bottom bar's selection.
        assertEquals(R.id.nav_top_22, NavHostFragment.findNavController(home).currentDestination!!.id)
        assertEquals(R.id.nav_top_22, main.binding.navView.selectedItemId)
    }

    @Test
    fun liveTvPlaysTheChosenStreamOrAsksANonPremiumUserToUpgrade() {
        signIn()
        val channels = serverHome().tvFeaturedList!!
        val home = openHome()
        val list = home.binding!!.liveTvList

        // A free channel: the quality dialog, then the chosen stream plays.
        val free = channels.indexOfFirst { it.isPaid == "0" && it.serverList!!.size > 1 }
        list.tap(free)
        val chooser = dialog(home, "select_quality")!!
        val qualities = chooser.requireView().findViewById<RecyclerView>(R.id.quality_list)
        qualities.tap(1)
        assertEquals(listOf(PlayerActivity::class.java.name), startedScreens())
        assertEquals(channels[free].serverList!![1].videoUrl, PlayerActivity.filmVO.videoUrl)
        assertEquals(channels[free].id, PlayerActivity.filmVO.videosID)

        // A paid channel for a user whose plan is not premium: the upgrade-plan dialog, nothing plays.
        list.tap(channels.indexOfFirst { it.isPaid == "1" })
        assertNotNull(dialog(home, "upgrade_plan"))
        // The upgrade dialog must stop the player from starting.
        assertEquals(emptyList<String>(), startedScreens())
    }
}
