/*
 * Robolectric tests for the film detail screen and the screens it leads to, run against the test
 * server after signIn from AppTest. open puts a FilmVO into the static
 * MovieDetailActivity.mfilmVO, as the lists do, and starts the screen. It waits until the shimmer
 * is hidden and lets the looper settle. texts, row and clickSpan read visible text, laid-out
 * RecyclerView rows and the single clickable link of a TextView. The tests cover film and series
 * content, the error paths, favourites, cast and related films, quality choice against the plan,
 * issue reports and the folding of ShowMoreTextView.
 */
package com.obberen.app

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import dialogs.VideoQualityDialog
import app.ui.MovieListFragment
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.MovieIssueReportActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.fragments.FavoriteFragment
import com.obberen.app.models.FilmVO
import com.obberen.app.widgets.ShowMoreTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MovieDetailTest : AppTest() {

    /** Lets the main looper run its frames (layout, spinner selection, dialog windows). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Opens the detail screen as the lists do: the film goes into the static, then the screen starts. */
    private fun open(id: Int, series: Boolean = false): MovieDetailActivity {
        // Only the id and the series flag are set. The flag is the string "1" or "0", and the
        // screen fetches the rest from the server.
        MovieDetailActivity.mfilmVO = FilmVO(videosId = id, isTvSeries = if (series) "1" else "0")
        val a = Robolectric.buildActivity(MovieDetailActivity::class.java).setup().get()
        // The missing, update and offline cases below also wait here, so every loading path must
        // end with the shimmer gone.
        waitFor { a.binding.shimmerLayout.shimmerView.visibility == View.GONE }
        settle()
        return a
    }

    /**
     * Only a TextView's own visibility is checked, not its parents'; empty texts are dropped.
     */
    private fun View.texts(): List<String> =
        if (this is TextView) listOf(text.toString()).filter { it.isNotEmpty() && visibility == View.VISIBLE }
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()

    /**
     * The !! throws for a position that is not laid out.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * single() demands exactly one ClickableSpan, the show more or show less link. Calling onClick
     * acts as a tap on it.
     */
    private fun TextView.clickSpan() =
        (text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).single().onClick(this) }

    /** The favourites tab as MainActivity shows it: FavoriteFragment with its film list. */
    private fun favouritesTab(): List<String?> {
        // commitNow adds FavoriteFragment at once, so its child MovieListFragment can be looked up
        // right after.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = FavoriteFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.childFragmentManager.findFragmentById(R.id.movie_list_fragment) as MovieListFragment
        waitFor { list.adapter.items.isNotEmpty() }
        return list.adapter.items.map { (it as FilmVO).name }
    }

    @Test
    fun theDetailScreenShowsTheServersFilm() {
        signIn()
        val a = open(1)
        with(a.binding) {
            assertEquals("Iron Harbor", tvTitle.text.toString())
            // Rating, year, runtime and quality, in that order.
            assertEquals(listOf("7.4", "2024", "1h 52m", "HD"),
                listOf(tvImdbRating, tvRelease, tvRuntime, tvQuality).map { it.text.toString() })
            // Short enough to stay unfolded.
            assertEquals("A dock worker takes on the gang that runs the port.", tvDescription.text.toString())
            assertEquals(View.VISIBLE, btnPlay.visibility)
            assertEquals(View.VISIBLE, toolbarLayout.ivToolbarAction.visibility)
            assertEquals(listOf("Action", "Thriller"), rvGenre.texts())
            assertEquals(listOf("Chris Dale", "Zin Wine"), rvCast.texts())
            // Each related row is read in adapter order, and its title must be among that row's
            // texts.
            val related = (0 until rvFilm.adapter!!.itemCount).map { rvFilm.row(it).texts() }
            assertEquals(3, related.size)
            listOf("Orbit Six", "Bangkok Night Market", "Samurai Code").forEachIndexed { i, t -> assertTrue(t in related[i]) }
            // A film that is not a series hides the season list.
            assertEquals(View.GONE, rvSeason.visibility)
        }
    }

    @Test
    fun aSeriesShowsItsSeasonsAndASeasonChipShowsItsEpisodesWhichPlay() {
        signIn()
        val a = open(9, series = true)
        with(a.binding) {
            // A series hides the play button; its first season lists 3 episodes, and tapping the
            // second season swaps in its 2.
            assertEquals(View.GONE, btnPlay.visibility)
            assertEquals(listOf("Season 1", "Season 2"), rvSeason.texts())
            assertEquals(3, rvEpisode.adapter!!.itemCount)
            rvSeason.row(1).performClick()
            settle()
            assertEquals(2, rvEpisode.adapter!!.itemCount)
            assertTrue(rvEpisode.row(1).texts().contains("Episode 2"))
            rvEpisode.row(0).performClick()
        }
        // No default player chosen yet: the picker opens with the episode.
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())
        // The episode is passed on as the series name with its season and episode appended.
        assertEquals("Seoul Signal - Season 2 (Episode 1)", SelectPlayerActivity.selectedFilm.name)
        assertEquals(92, SelectPlayerActivity.selectedFilm.seasonID)
        assertEquals(0L, SelectPlayerActivity.selectedFilm.currentPosition)   // never watched: no watch time
    }

    @Test
    fun serverErrorUpdateRequiredAndNetworkFailure() {
        signIn()
        // "100": the film is not on the server; loading ends on an empty screen.
        val missing = open(99)
        // An empty title with the content still visible: the server's error does not hide the
        // screen.
        assertEquals("", missing.binding.tvTitle.text.toString())
        assertEquals(View.VISIBLE, missing.binding.scrollContent.visibility)

        // "047": the update prompt, the content stays hidden.
        server.setMinimumVersion("9.0")
        val old = open(1)
        assertNotNull(old.supportFragmentManager.findFragmentByTag("version_update"))
        assertEquals(View.GONE, old.binding.scrollContent.visibility)

        // With the server stopped, loading ends without a title.
        server.stop()
        val offline = open(1)
        assertEquals("", offline.binding.tvTitle.text.toString())
    }

    @Test
    fun theFavouriteIconAddsAndRemovesTheFilmAndTheFavouritesTabFollows() {
        signIn()
        val a = open(1)
        // The film starts out not in the favourites.
        val icon = a.binding.toolbarLayout.ivFavorite
        assertEquals(R.drawable.ic_favorite_off, shadowOf(icon.drawable).createdFromResId)

        icon.performClick()
        waitFor { a.isFavorite }
        assertEquals(R.drawable.ic_favorite_on, shadowOf(icon.drawable).createdFromResId)
        assertEquals("Added to your favourite list", ShadowToast.getTextOfLatestToast())
        // The added film comes first, ahead of the two the account already has, and the tab
        // reloads from the server.
        assertEquals(listOf("Iron Harbor", "Seoul Signal", "Monsoon Letters"), favouritesTab())

        icon.performClick()
        waitFor { !a.isFavorite }
        assertEquals(R.drawable.ic_favorite_off, shadowOf(icon.drawable).createdFromResId)
        // Removing it leaves the other two in the same order.
        assertEquals(listOf("Seoul Signal", "Monsoon Letters"), favouritesTab())
    }

    @Test
    fun aCastMemberOpensTheStarsFilmsAndARelatedFilmReloadsTheScreen() {
        signIn()
        val a = open(1)
        a.binding.rvCast.row(0).performClick()
        assertEquals(listOf(FilmListActivity::class.java.name), startedScreens())
        // Robolectric only records started screens, so FilmListActivity is built by hand to see
        // which films it lists after the click.
        val films = Robolectric.buildActivity(FilmListActivity::class.java).setup().get()
        val list = films.supportFragmentManager.findFragmentById(R.id.film_list_container) as MovieListFragment
        waitFor { list.adapter.items.isNotEmpty() }
        // Chris Dale plays in these two.
        assertEquals(listOf("Iron Harbor", "Orbit Six"), list.adapter.items.map { (it as FilmVO).name })

        // A related film reloads the same activity in place; its title and runtime change to the
        // new film's.
        a.binding.rvFilm.row(0).performClick()
        waitFor { a.binding.tvTitle.text.toString() == "Orbit Six" }
        assertEquals("2h 05m", a.binding.tvRuntime.text.toString())
    }

    @Test
    fun playOffersTheQualitiesAndFourKNeedsAPremiumPlan() {
        signIn()
        val a = open(1)
        // Opens the quality dialog from the play button and taps the row with the given label; the
        // rows are always "720p" then "4k".
        fun choose(label: String) {
            a.binding.btnPlay.performClick()
            settle()
            val dialog = a.supportFragmentManager.findFragmentByTag("select_quality") as VideoQualityDialog
            val rows = dialog.requireView().findViewById<RecyclerView>(R.id.quality_list)
            assertEquals(listOf("720p", "4k"), rows.texts())
            rows.row(listOf("720p", "4k").indexOf(label)).performClick()
            settle()
        }
        // Without a premium plan, 4k opens the "upgrade_plan" dialog and starts no player.
        choose("4k")
        assertNotNull(a.supportFragmentManager.findFragmentByTag("upgrade_plan"))
        assertEquals(emptyList<String>(), startedScreens())

        choose("720p")
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())
        // 720p passes the film's 720p URL to the player picker.
        assertEquals("http://127.0.0.1/media/films/1/720p.mp4", SelectPlayerActivity.selectedFilm.videoUrl)

        // After the server marks the user premium, a new signIn stores the updated user. Row 1,
        // 4k, then goes straight to the player picker with the 4k URL.
        server.setPremium("1", true)
        signIn()
        val premium = open(1)
        premium.binding.btnPlay.performClick()
        settle()
        val dialog = premium.supportFragmentManager.findFragmentByTag("select_quality") as VideoQualityDialog
        dialog.requireView().findViewById<RecyclerView>(R.id.quality_list).row(1).performClick()
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())
        assertEquals("http://127.0.0.1/media/films/1/4k.mp4", SelectPlayerActivity.selectedFilm.videoUrl)
    }

    @Test
    fun anIssueReportIsSentFromTheToolbarAndStoredByTheServer() {
        signIn()
        // The toolbar action opens the issue report screen; it is then built by hand as above.
        open(1).binding.toolbarLayout.ivToolbarAction.performClick()
        assertEquals(listOf(MovieIssueReportActivity::class.java.name), startedScreens())
        val r = Robolectric.buildActivity(MovieIssueReportActivity::class.java).setup().get()
        settle()

        // Submitting without a type gives a toast, and the server stores no report.
        r.binding.submitButton.performClick()
        assertEquals("Please choose issue Type", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Map<String, String>>(), server.reportsOf("1"))

        // Spinner position 1 is sent as type "1" together with that row's title and the typed
        // message.
        r.binding.typeSpinner.setSelection(1)
        settle()
        r.binding.issueInput.setText("The picture freezes after ten minutes")
        r.binding.submitButton.performClick()
        waitFor { r.isFinishing }
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(mapOf("type" to "1", "title" to "The video does not play or plays badly",
            "message" to "The picture freezes after ten minutes")), server.reportsOf("1"))

        // Offline, the send fails into the network error dialog, and the report screen stays open
        // for another try.
        server.stop()
        val offline = Robolectric.buildActivity(MovieIssueReportActivity::class.java).setup().get()
        settle()
        offline.binding.typeSpinner.setSelection(2)
        settle()
        offline.binding.submitButton.performClick()
        fun shown() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text
        waitFor { !shown().isNullOrEmpty() }
        assertEquals("Please Check Your Network", shown().toString())
        assertFalse(offline.isFinishing)
    }

    @Test
    fun showMoreTextFoldsAtTheFifthLineAndUnfoldsAndFoldsAgain() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = ShowMoreTextView(host, null)
        host.setContentView(view)
        // Each line is 25 characters, and 7 newlines join the 8 lines.
        val full = (1..8).joinToString("\n") { "Line $it of the overview..." }
        view.text = full
        view.addShowMoreText("Show more")
        view.addShowLessText("Show less")
        view.setShowingLine(5)
        settle()
        // Cut at the end of line 5, less room for "... " + "Show more" + 5.
        val folded = full.substring(0, 5 * (full.indexOf('\n') + 1) - (4 + 9 + 5)) + "... Show more"
        assertEquals(folded, view.text.toString())
        // Folded, maxLines is the showing line count; unfolded it is Int.MAX_VALUE.
        assertEquals(5, view.maxLines)

        view.clickSpan()
        settle()
        // Unfolded, the full text is followed by "... Show less", and the next click folds back to
        // the same cut.
        assertEquals("$full... Show less", view.text.toString())
        assertEquals(Int.MAX_VALUE, view.maxLines)

        view.clickSpan()
        settle()
        assertEquals(folded, view.text.toString())

        // Unfolded, a character count keeps the full text; it folds to that count.
        view.clickSpan()
        settle()
        // A repeat call must leave the unfolded text unchanged as well.
        view.setShowingChar(20)
        view.setShowingChar(20)
        assertEquals("$full... Show less", view.text.toString())
        view.clickSpan()
        settle()
        assertEquals(full.substring(0, 20) + "... Show more", view.text.toString())
    }
}
