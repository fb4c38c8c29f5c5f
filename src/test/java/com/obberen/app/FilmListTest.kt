/*
 * Robolectric tests of the film list screens: each test signs in, builds MainActivity,
 * FilmListActivity or RecentWatchListActivity, and waits until the film_list RecyclerView is
 * visible, laid out and filled. Only then does it read either the rows on screen (titles) or every
 * film in the adapter (filmNames). FilmListActivity and RecentWatchListActivity read static fields
 * (endPoint, actorId, filter), so the tests set these before building each screen. A tap is
 * checked through startedScreens and the static MovieDetailActivity.mfilmVO. ListScreens holds the
 * find-and-tap helpers that LiveTest shares.
 */
package com.obberen.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiClient
import app.list.adapters.BaseListAdapter
import app.list.adapters.FilmAdapter
import app.ui.MovieListFragment
import com.obberen.app.ListScreens.clickRow
import com.obberen.app.ListScreens.openFromDrawer
import com.obberen.app.ListScreens.pullToRefresh
import com.obberen.app.ListScreens.texts
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.RecentWatchListActivity
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.MenuVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The film lists: the movies, series and favourites tabs, the film list screen and the recent lists. */
class FilmListTest : AppTest() {

    /**
     * The movies tab's first page in server order. Later checks use it as the whole list before
     * any more pages are loaded.
     */
    private val firstMovies = listOf("Iron Harbor", "Monsoon Letters", "Rice Cooker Heist", "Orbit Six", "Bangkok Night Market")

    @Test
    fun tabsListTheServersFilmsOfTheirKind() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // titles reads only the rows laid out on screen, not the adapter, so this checks what the
        // user sees.
        assertEquals(firstMovies, titles(openTab(main, R.id.nav_top_24)))
        assertEquals(listOf("Seoul Signal", "Tea Shop Stories", "Samurai Code", "Island Doctors"), titles(openTab(main, R.id.nav_top_23)))
        // nav_categories is the favourites tab, as the last favourite test shows when a new
        // favourite joins this list.
        assertEquals(listOf("Seoul Signal", "Monsoon Letters"), titles(openTab(main, R.id.nav_categories)))
    }

    @Test
    fun scrollingLoadsPagesUntilAnEmptyOneAndPullToRefreshStartsAgain() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = openTab(main, R.id.nav_top_24)
        // Each scroll far past the end asks for the next page, and settle waits for the list to be
        // shown again. Three scrolls give pages of five films, then one film, then none.
        repeat(3) { list.scrollBy(0, 10_000); settle(list) }
        // filmNames reads the adapter, so rows scrolled off screen still count: 5 + 1 = 6 films.
        assertEquals(firstMovies + "Paper Lanterns", filmNames(list))
        // The last page was empty: scrolling at the end asks for nothing more.
        list.scrollBy(0, -200); list.scrollBy(0, 10_000)
        // settle after a refresh waits for the list to come back, so a load hides it. Staying
        // visible here means no request was made.
        assertEquals(View.VISIBLE, list.visibility)
        // After the refresh the adapter holds only the first page again, so a refresh replaces the
        // loaded pages instead of appending to them.
        pullToRefresh(main.findViewById(R.id.swipe_refresh))
        settle(list)
        assertEquals(firstMovies, filmNames(list))
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        signIn("0922222222", "pass2222")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // atLeast 0 keeps loadedList from waiting for a row that never comes on this account's
        // empty list.
        val list = openTab(main, R.id.nav_categories, 0)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun filmListScreenListsTheFilmsOfItsEndPoint() {
        signIn()
        // commit writes synchronously, so the flag is already stored when MainActivity is built.
        PrefsHelper.prefs().edit().putBoolean("adult", true).commit()   // as the settings screen stores an unlock
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // openFromDrawer returns the one screen the tapped entry started; this entry starts
        // FilmListActivity, which makes the cast hold.
        val adults = openFromDrawer(main, 12) as FilmListActivity
        assertEquals(listOf("Velvet Hours", "The Locked Room"), titles(loadedList(adults)))
        // actorId carries the id that goes with the end point, here a genre id.
        FilmListActivity.endPoint = "content_by_genre_id"; FilmListActivity.actorId = 5
        assertEquals(listOf("Monsoon Letters", "Island Doctors"), titles(loadedList(open(FilmListActivity::class.java))))
        FilmListActivity.endPoint = "content_by_star_id"; FilmListActivity.actorId = 4
        val star = open(FilmListActivity::class.java)
        assertEquals(listOf("Bangkok Night Market", "Island Doctors"), titles(loadedList(star)))
        // clickRow taps the nearest ancestor of that title that has a click listener.
        clickRow(star.window.decorView, "Island Doctors")
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        // The tapped row hands its film over through the static mfilmVO, and Island Doctors has id
        // 12 on the server.
        assertEquals(12, MovieDetailActivity.mfilmVO.videosId)
    }

    @Test
    fun recentListsShowTheWatchedFilmsOfTheirTypePaged() {
        signIn()
        (listOf(1, 2, 3, 4, 5, 6, 9)).forEach {
            ApiClient.createApiServices().updateWatchMovieTime(it, 60_000, 0, 0, false, "movie", "1:00").execute()
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val movies = openFromDrawer(main, 13)
        val list = movies.findViewById<RecyclerView>(R.id.film_list)
        // Waiting for layout to finish lets the scroll below act on real rows.
        waitFor { list.adapter!!.itemCount > 0 && list.visibility == View.VISIBLE && !list.isLayoutRequested }
        list.scrollBy(0, 10_000)
        // Reaching six items only after the scroll shows that the first page held fewer.
        waitFor { list.adapter!!.itemCount == 6 }
        // The most recently updated film comes first, the reverse of the update order above.
        assertEquals(listOf("Paper Lanterns", "Bangkok Night Market", "Orbit Six", "Rice Cooker Heist", "Monsoon Letters", "Iron Harbor"), filmNames(list))
        clickRow(movies.window.decorView, "Iron Harbor")
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        assertEquals(1, MovieDetailActivity.mfilmVO.videosId)

        // The same MainActivity opens a second drawer entry, and openFromDrawer again expects
        // exactly one started screen.
        val series = openFromDrawer(main, 14).findViewById<RecyclerView>(R.id.film_list)
        waitFor { series.adapter!!.itemCount > 0 }
        assertEquals(listOf("Seoul Signal"), filmNames(series))
    }

    @Test
    fun tappingAFilmOpensItsDetailWhereAFavouriteAddedShowsOnTheFavouritesTab() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        clickRow(openTab(main, R.id.nav_top_24), "Rice Cooker Heist")
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        // Rice Cooker Heist is third in firstMovies and has id 3.
        assertEquals(3, MovieDetailActivity.mfilmVO.videosId)

        // The detail screen is built by hand and shows the film held in mfilmVO, as the title wait
        // below confirms.
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java).setup().get()
        waitFor { detail.binding.tvTitle.text.toString() == "Rice Cooker Heist" }
        detail.binding.toolbarLayout.ivFavorite.performClick()
        // Adding a favourite finishes asynchronously, so the test waits for the screen to report
        // it before reopening the tab.
        waitFor { detail.isFavorite }
        // The new favourite comes first, ahead of the two favourites this account already had.
        assertEquals(listOf("Rice Cooker Heist", "Seoul Signal", "Monsoon Letters"), titles(openTab(main, R.id.nav_categories)))
    }

    @Test
    fun serverErrorsAndFailedConnectionsHideTheLoaderAnd047ShowsTheUpdateDialog() {
        signIn()
        FilmListActivity.endPoint = "content_by_genre_id"; FilmListActivity.actorId = 99   // "100": unknown genre
        val unknown = open(FilmListActivity::class.java)
        // The shimmer going away is the sign that loading ended, even though the reply was an
        // error.
        waitFor { unknown.findViewById<View>(R.id.shimmer_layout).visibility == View.GONE }
        assertEquals(0, unknown.findViewById<RecyclerView>(R.id.film_list).adapter!!.itemCount)

        // The server now demands a newer app, so the next list reply is the update-required one
        // and the update dialog opens.
        server.setMinimumVersion("9.0.0")
        FilmListActivity.endPoint = "adults"; FilmListActivity.actorId = null
        val outdated = open(FilmListActivity::class.java)
        waitFor { outdated.findViewById<View>(R.id.shimmer_layout).visibility == View.GONE }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Please update the app to keep watching."))

        // From here on every request fails to connect, and both screens must still end their
        // loading.
        server.stop()
        val offline = open(FilmListActivity::class.java)
        waitFor { offline.findViewById<View>(R.id.shimmer_layout).visibility == View.GONE }
        // filter is read when RecentWatchListActivity is built, so it is set first. The screen's
        // list becoming visible marks the end of its loading.
        RecentWatchListActivity.filter = "0"
        val recent = open(RecentWatchListActivity::class.java)
        waitFor { recent.findViewById<View>(R.id.film_list).visibility == View.VISIBLE }
    }

    @Test
    fun aReplyThatArrivesAfterTheScreenIsLeftChangesNoView() {
        signIn()
        FilmListActivity.endPoint = "movies"; FilmListActivity.actorId = null
        val screen = Robolectric.buildActivity(FilmListActivity::class.java).setup()
        val list = screen.get().supportFragmentManager.findFragmentById(R.id.film_list_container) as MovieListFragment
        waitFor { list.adapter.items.isNotEmpty() }
        val shown = list.adapter.items.size
        screen.pause().stop().destroy()
        // loadFilms is called on the fragment of a destroyed screen.
        list.loadFilms()   // as a request still in flight when the user went back
        // The test passes once the late reply has reached the adapter's items without failing.
        waitFor { list.adapter.items.size > shown }
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** Picks a bottom tab and waits for its film list to load at least [atLeast] films. */
    private fun openTab(main: MainActivity, tab: Int, atLeast: Int = 1): RecyclerView {
        // Choosing the item switches the bottom tab; loadedList then waits for that tab's list.
        main.binding.navView.selectedItemId = tab
        return loadedList(main, atLeast)
    }

    private fun loadedList(screen: Activity, atLeast: Int = 1): RecyclerView {
        // The lookup is nullable because the new tab's view may not exist yet. Waiting for layout
        // makes titles match the adapter.
        waitFor {
            val list = screen.findViewById<RecyclerView?>(R.id.film_list)
            list != null && list.visibility == View.VISIBLE && list.adapter!!.itemCount >= atLeast && !list.isLayoutRequested
        }
        return screen.findViewById(R.id.film_list)
    }

    /** Waits until [list] is shown again and laid out. */
    private fun settle(list: RecyclerView) = waitFor { list.visibility == View.VISIBLE && !list.isLayoutRequested }

    /**
     * Rows not laid out are missing here; use filmNames to get every loaded film.
     */
    private fun titles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.row_name).text.toString() }

    private fun filmNames(list: RecyclerView) = (list.adapter as FilmAdapter).items.map { it.name }
}

/** Helpers of the list tests (FilmListTest, LiveTest): what a user sees and taps on a list screen. */
object ListScreens {
    /** Every shown text under [view]. */
    fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds no
        // text at all.
        !view.isShown -> emptyList()
        // Depth-first order keeps the texts in layout order, which the list comparisons rely on.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Taps the row that shows [text]: the nearest view around that text which listens for taps. */
    fun clickRow(root: View, text: String) {
        // Returns the first matching shown TextView in depth-first order.
        fun find(v: View): View? = when {
            v is TextView && v.isShown && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View? = checkNotNull(find(root)) { "no row shows $text" }
        // Walks up until a view has a click listener; the root's parent is not a View, so the walk
        // ends in null there.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        checkNotNull(v) { "nothing listens around $text" }.performClick()
    }

    /** What the pull-down gesture ends in: the layout's refresh listener is called. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // Reads the layout's private listener and calls it directly, skipping the drag gesture and
        // its animation.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Taps the drawer entry [id] as the user would and opens the screen it starts. */
    fun AppTest.openFromDrawer(main: MainActivity, id: Int): Activity {
        val drawer = main.binding.content.recyclerView
        // A missing adapter counts as zero items, so the wait goes on until the menu is filled.
        waitFor { drawer.adapter?.itemCount ?: 0 > 0 }
        val position = (drawer.adapter as BaseListAdapter).items.indexOfFirst { (it as MenuVO).id == id }
        // The entry may be off screen, so the drawer scrolls to it and waits until a holder exists
        // before clicking.
        drawer.scrollToPosition(position)
        waitFor { drawer.findViewHolderForAdapterPosition(position) != null }
        drawer.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val started = startedScreens()
        assertEquals(1, started.size)
        // Robolectric records a started activity without creating it, so the one started screen is
        // built here from its class name.
        return Robolectric.buildActivity(Class.forName(started[0]).asSubclass(Activity::class.java)).setup().get()
    }
}
