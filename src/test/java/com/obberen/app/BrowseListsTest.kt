/*
 * Drives the genre, country, actor and account screens under Robolectric against the server
 * AppTest starts. A test either reaches a screen through the signed-in main screen's drawer or
 * builds it directly, then waits until its list holds the expected rows. A tap on a row must start
 * FilmListActivity with the matching end point and id left in its static fields.
 */
package com.obberen.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.holders.BaseViewHolder
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MyAccountActivity
import com.obberen.app.models.MenuVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Genre and country lists, the actor list and my account. */
class BrowseListsTest : AppTest() {

    /**
     * Runs queued main-thread work once, without the polling and timeout of waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in, opens the main screen and taps the drawer entry [id]; returns the screens started. */
    private fun fromDrawer(id: Int): List<String> {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<RecyclerView>(R.id.drawer_list)
        waitFor { (drawer.adapter?.itemCount ?: 0) > 0 }
        // Drains the screens started while the main screen opened, so the return value holds only
        // what the tap started.
        startedScreens()
        // Each row is scrolled into view and bound before its holder is read, since
        // findViewHolderForAdapterPosition gives null for rows not laid out; only the row whose
        // MenuVO id matches is clicked.
        for (pos in 0 until drawer.adapter!!.itemCount) {
            drawer.scrollToPosition(pos)
            idle()
            val holder = drawer.findViewHolderForAdapterPosition(pos) as BaseViewHolder
            if ((holder.item as MenuVO).id == id) holder.itemView.performClick()
        }
        return startedScreens()
    }

    /**
     * Collects the text of every TextView under v, depth first in child order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Idling after the scroll lets the list bind the row; the assertion fails the test if it is
     * still unbound.
     */
    private fun rowAt(list: RecyclerView, pos: Int): View {
        list.scrollToPosition(pos)
        idle()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun genreListShowsAllPagesAndOpensTheGenresFilms() {
        assertEquals(listOf(GenreAndCountryListActivity::class.java.name), fromDrawer(6))
        val g = Robolectric.buildActivity(GenreAndCountryListActivity::class.java).setup().get()
        // Eight is the total over all pages, so the wait also needs isLoading false before the
        // list is read.
        waitFor { g.genreAdapter.value.items.size == 8 && !g.isLoading }
        assertEquals("Action", g.genreAdapter.value.items[0].name)

        rowAt(g.binding.recyclerView, 1).performClick()
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        // The tapped second row's genre has id 2, and the screen stores it in FilmListActivity's
        // static actorId.
        assertEquals("content_by_genre_id", FilmListActivity.endPoint)
        assertEquals(2, FilmListActivity.actorId)
    }

    @Test
    fun countryListShowsTheCountriesAndOpensTheCountrysFilms() {
        assertEquals(listOf(GenreAndCountryListActivity::class.java.name), fromDrawer(7))
        val c = Robolectric.buildActivity(GenreAndCountryListActivity::class.java).setup().get()
        // The end point is a static field, so the screen built here still loads countries after
        // the drawer tap; the test data has five.
        waitFor { c.genreAdapter.value.items.size == 5 && !c.isLoading }
        val first = c.genreAdapter.value.items[0]
        assertTrue(texts(rowAt(c.binding.recyclerView, 0)).contains(first.name))

        rowAt(c.binding.recyclerView, 0).performClick()
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        assertEquals("content_by_country_id", FilmListActivity.endPoint)
        assertEquals(first.id, FilmListActivity.actorId)
    }

    @Test
    fun listErrorsAreShown() {
        // With the server stopped every request fails at the network level, which each screen
        // reports in a dialog with this message.
        server.stop()
        // No drawer tap sets the static end point in this test, so it is set before the screen is
        // built.
        GenreAndCountryListActivity.endPoint = "all_genre"
        Robolectric.buildActivity(GenreAndCountryListActivity::class.java).setup()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Please Check Your Network" }
        ShadowDialog.getLatestDialog().dismiss()
        val a = Robolectric.buildActivity(ActorListActivity::class.java).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Please Check Your Network" }
        assertEquals(View.GONE, a.binding.progressBar.visibility)

        // A field-error reply that lists no fields ends the loading as well.
        answerEveryRequestWith(200, """{"response_code":"101","response_message":"Please check the fields"}""")
        // A "101" reply with a null error list must still end loading; otherwise the wait times
        // out.
        val b = Robolectric.buildActivity(ActorListActivity::class.java).setup().get()
        waitFor { b.binding.progressBar.visibility == View.GONE }
    }

    @Test
    fun actorListFiltersByNameAndOpensTheStarsFilms() {
        val a = Robolectric.buildActivity(ActorListActivity::class.java).setup().get()
        waitFor { a.binding.recyclerView.adapter!!.itemCount == 8 }
        assertEquals(View.GONE, a.binding.progressBar.visibility)

        // The filter ignores case: "lee" keeps the one star whose name contains "Lee", both in
        // visibleItems and in the first row.
        a.binding.searchBar.searchEditText.setText("lee")
        idle()
        assertEquals(listOf("Lee Min-ho"), a.actorAdapter.visibleItems.map { it.name })
        assertEquals("Lee Min-ho", texts(rowAt(a.binding.recyclerView, 0)).single())

        a.binding.searchBar.clearButton.performClick()
        idle()
        assertEquals("", a.binding.searchBar.searchEditText.text.toString())
        assertEquals(8, a.binding.recyclerView.adapter!!.itemCount)

        val star = a.actorAdapter.visibleItems[2]
        rowAt(a.binding.recyclerView, 2).performClick()
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        assertEquals("content_by_star_id", FilmListActivity.endPoint)
        assertEquals(star.id, FilmListActivity.actorId)
    }

    @Test
    fun myAccountShowsTheStoredUsersDetails() {
        assertEquals(listOf(MyAccountActivity::class.java.name), fromDrawer(8))
        val m = Robolectric.buildActivity(MyAccountActivity::class.java).setup().get()
        // Only an idle, no wait: the details come from the user signIn stored in preferences.
        idle()
        val shown = (0 until m.binding.recyclerView.adapter!!.itemCount).flatMap { texts(rowAt(m.binding.recyclerView, it)) }
        // These values come from the server's test user; the failure message prints every text
        // shown.
        listOf("Aung Min", "0911111111", "aung.min@example.com", "Basic Monthly", "2099-12-31")
            .forEach { assertTrue("$it in $shown", shown.contains(it)) }
    }
}
