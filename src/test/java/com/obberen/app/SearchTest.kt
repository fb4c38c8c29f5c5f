/*
 * Tests the search screen's delayed keyword search, its group and film lists, the filter screen
 * round trip, and how server and network errors are shown. rows measures and lays out a
 * RecyclerView at a fixed size so its children exist without a window; groups and films read the
 * two lists through it. openFilter and applyAndReturn carry the filter screen's intent and result
 * back into the search activity by hand, after which search.filter and the summary texts are
 * checked. pause advances the main looper's clock, which the search delay runs on.
 */
package com.obberen.app

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.SearchActivity
import com.obberen.app.models.MoreFilterVO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

class SearchTest : AppTest() {

    private fun openSearch(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    /**
     * Moves the main looper's clock forward by ms and runs whatever falls due in that span.
     */
    private fun pause(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun rows(rv: RecyclerView): List<View> {
        // An exact 1000 by 4000 pixel size lets the RecyclerView bind every row the tests need
        // without being attached to a window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }
    private fun groups(a: Activity) = texts(a.findViewById(R.id.recyclerView), R.id.row_text)
    private fun films(a: Activity) = texts(a.findViewById(R.id.recyclerView2), R.id.row_name)
    /**
     * Returns null when the view is not visible, so tests can assert that a text is not shown.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    /** Taps the filter button and builds the filter screen from the intent it sent, with the server's lists loaded. */
    private fun openFilter(search: SearchActivity): Pair<MoreFilterActivity, android.content.Intent> {
        search.findViewById<View>(R.id.filter_button).performClick()
        // The intent the search started for a result; it is reused below to build the screen and
        // to deliver the result.
        val sent = shadowOf(search).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(MoreFilterActivity::class.java, sent).setup().get()
        // Waits until the server's year list has filled the film list.
        waitFor { screen.binding.filmList.adapter!!.itemCount > 0 }
        return screen to sent
    }

    /** Taps a dropdown field, waits for its list to drop down, and taps the item named [name]. */
    private fun pick(input: AutoCompleteTextView, name: String) {
        input.performClick()
        // 100 ms lets the dropdown popup open before its item is clicked.
        pause(100)
        val position = (0 until input.adapter.count).first { input.adapter.getItem(it).toString() == name }
        // The popup is read from the mPopup field by reflection; asserting true fails the test if
        // the click at that position was not handled.
        assertTrue(ReflectionHelpers.getField<ListPopupWindow>(input, "mPopup").performItemClick(position))
    }

    private fun tapYear(screen: MoreFilterActivity, year: String) =
        rows(screen.binding.filmList).first { it.findViewById<TextView>(R.id.row_year_label).text == year }.performClick()

    private fun applyAndReturn(search: SearchActivity, screen: MoreFilterActivity, sent: android.content.Intent, button: View) {
        button.performClick()
        assertTrue(screen.isFinishing)
        // Hands the filter screen's result code and data to the search activity for the request it
        // sent.
        shadowOf(search).receiveResult(sent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun typedKeywordSearchesAfterThePauseAndShowsTheGroupsAndTheirFilms() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        startedScreens()
        main.binding.searchToggle.performClick()
        assertEquals(listOf(SearchActivity::class.java.name), startedScreens())
        val search = openSearch()
        val field = search.findViewById<EditText>(R.id.searchText)

        "Nay T".forEach { field.append(it.toString()) }
        // The test expects a 600 ms delay: at 599 ms the loading dialog has not appeared, and one
        // more millisecond reaches the delay.
        pause(599)
        assertFalse(search.loadingDialog in ShadowDialog.getShownDialogs())   // within the pause: nothing sent
        pause(1)
        waitFor { groups(search).isNotEmpty() }
        // "Nay T" is in the star Nay Toe's name: his films, by kind, the first kind selected
        assertEquals(listOf("Movies", "TV Series"), groups(search))
        assertEquals(listOf("Monsoon Letters", "Rice Cooker Heist"), films(search))

        // Tapping the second group switches the film list to that group's films.
        rows(search.findViewById(R.id.recyclerView))[1].performClick()
        assertEquals(listOf("Tea Shop Stories"), films(search))

        // Tapping a film row opens the detail screen with that film in
        // MovieDetailActivity.mfilmVO.
        rows(search.findViewById(R.id.recyclerView2))[0].performClick()
        assertEquals(listOf(MovieDetailActivity::class.java.name), startedScreens())
        assertEquals("Tea Shop Stories", MovieDetailActivity.mfilmVO.name)
    }

    @Test
    fun clearedFieldSearchesAtOnceAndAKeywordWithNoMatchLeavesNoStaleResults() {
        val search = openSearch()
        val field = search.findViewById<EditText>(R.id.searchText)
        field.setText("harbor")
        pause(600)
        waitFor { films(search) == listOf("Iron Harbor") }

        // An empty field triggers a search without the delay; the test expects six films, the
        // whole catalogue.
        field.setText("")   // no pause: the whole catalogue comes back at once
        waitFor { films(search).size == 6 }
        assertEquals(listOf("Movies", "TV Series"), groups(search))

        field.setText("zzz")
        pause(600)
        // textView is hidden until there is something to show, so the test waits for it to become
        // visible.
        waitFor { text(search, R.id.textView) != null }
        assertEquals("No result found", text(search, R.id.textView))
        assertEquals(emptyList<String>(), groups(search))
        assertEquals(emptyList<String>(), films(search))
    }

    @Test
    fun chosenFilterIsReturnedAndTheSearchUsesAndSumsItUp() {
        val search = openSearch()
        val (screen, sent) = openFilter(search)
        val b = screen.binding
        // The adapters' counts are expected to match the server's lists: 8 genres, 5 countries and
        // 6 years.
        assertEquals(8, b.genreInput.adapter.count)      // the server's genres, countries and years
        assertEquals(5, b.countryInput.adapter.count)
        assertEquals(6, b.filmList.adapter!!.itemCount)

        pick(b.genreInput, "Drama")
        pick(b.countryInput, "Myanmar")
        // Setting the slider directly updates the rating text, which shows one decimal for each
        // bound.
        b.ratingSlider.values = listOf(7.5f, 8.0f)
        assertEquals("Rating : 7.5 ~ 8.0", b.ratingText.text.toString())
        tapYear(screen, "2022")
        applyAndReturn(search, screen, sent, b.primaryButton)

        // The filter holds both ids and names: genre 2 "Drama", country 1 "Myanmar", ratings 7.5
        // to 8.0, year id 3 "2022".
        assertEquals(MoreFilterVO(2, "Drama", 1, "Myanmar", 7.5f, 8.0f, 3, "2022"), search.filter)
        waitFor { groups(search) == listOf("TV Series") }
        assertEquals(listOf("Tea Shop Stories"), films(search))
        assertEquals("Drama, Myanmar, 2022", text(search, R.id.filter_text))
        assertEquals("Rating : 7.5 ~ 8.0", text(search, R.id.rating_text))
    }

    @Test
    fun yearTappedOffIsNotSentResetClearsTheFilterAndBackLeavesWithoutOne() {
        val search = openSearch()
        // var, so the later openFilter calls can replace both the screen and its intent.
        var (screen, sent) = openFilter(search)
        pick(screen.binding.genreInput, "Comedy")
        tapYear(screen, "2022")
        // A second tap on the same year deselects it, so no year is sent.
        tapYear(screen, "2022")
        applyAndReturn(search, screen, sent, screen.binding.primaryButton)
        assertNull(search.filter.yearID)
        waitFor { films(search) == listOf("Rice Cooker Heist", "Bangkok Night Market") }
        assertEquals("Comedy", text(search, R.id.filter_text))
        // No rating was chosen, so the rating text is hidden.
        assertNull(text(search, R.id.rating_text))

        openFilter(search).let { screen = it.first; sent = it.second }
        assertEquals("Comedy", screen.binding.genreInput.text.toString())   // the current filter comes along
        // secondaryButton clears the fields on the filter screen before it is applied.
        screen.binding.secondaryButton.performClick()
        assertEquals("", screen.binding.genreInput.text.toString())
        applyAndReturn(search, screen, sent, screen.binding.primaryButton)
        assertNull(search.filter.genreID)
        waitFor { films(search).size == 6 }
        assertNull(text(search, R.id.filter_text))

        openFilter(search).let { screen = it.first; sent = it.second }
        pick(screen.binding.countryInput, "Japan")
        // Leaving by the back button returns RESULT_CANCELED, and the filter chosen on the screen
        // is dropped.
        applyAndReturn(search, screen, sent, backButton(screen))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertNull(search.filter.countryID)
        assertNull(text(search, R.id.filter_text))
    }

    /** The toolbar's navigation (back) button. */
    private fun backButton(screen: MoreFilterActivity): View {
        val toolbar = screen.binding.toolbar.toolbar
        // The navigation button is found among the toolbar's children by matching its content
        // description.
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it.contentDescription == toolbar.navigationContentDescription }
    }

    @Test
    fun serverErrorsAndFailedConnectionsAreShownAsTheCodeShowsThem() {
        val url = server.baseUrl
        // The base URL is read from this system property, so an unknown path sends requests to an
        // endpoint the server does not serve.
        System.setProperty("obberen.api.url", url + "gone/")   // the server answers 404 with its "100" message
        // Building the filter screen triggers its filter_data request, whose error dialog is then
        // awaited.
        Robolectric.buildActivity(MoreFilterActivity::class.java).setup()
        waitFor { message() == "Unknown end point: gone/filter_data" }

        System.setProperty("obberen.api.url", url)
        // With the server stopped, every later request fails to connect.
        server.stop()
        val search = openSearch()
        Robolectric.buildActivity(MoreFilterActivity::class.java).setup()
        waitFor { message() == "Please Check Your Network" }

        search.findViewById<EditText>(R.id.searchText).setText("harbor")
        pause(600)
        // After a failed search the loading dialog is dismissed, the shimmer hides and no groups
        // are listed.
        waitFor { shadowOf(search.loadingDialog).hasBeenDismissed() }
        assertEquals(View.GONE, search.findViewById<View>(R.id.shimmer_layout).visibility)
        assertEquals(emptyList<String>(), groups(search))

        // "1001" (the session has ended) is shown as "100" is, and so is a failure that comes with no body.
        answerEveryRequestWith(200, """{"response_code":"1001","response_message":"Your session has ended"}""")
        Robolectric.buildActivity(MoreFilterActivity::class.java).setup()
        waitFor { message() == "Your session has ended" }
        // The previous error dialog is closed so that message() reads only the next one.
        ShadowDialog.getLatestDialog().dismiss()
        answerEveryRequestWith(503, "")
        Robolectric.buildActivity(MoreFilterActivity::class.java).setup()
        // A 503 with an empty body must still show an error dialog; only the fact that a message
        // is shown is checked.
        waitFor { !message().isNullOrEmpty() }
    }

    /** The message of the dialog on screen (the error dialog is an AlertDialog titled "Error"). */
    private fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
