/*
 * Covers choosing a player, the built-in ExoPlayer screen and saved watch time, against the test
 * server. openDetail, play and qualityList walk from the detail screen's play button into its
 * "select_quality" dialog; the picker or the stored default_player value then decides which screen
 * starts. Player tests put a PlayFilmVO in PlayerActivity.filmVO before building the activity. wav
 * writes small local files the player can load without a decoder. ExoPlayer works on threads timed
 * by the main clock, so playUntil steps that clock until a condition holds.
 */
package com.obberen.app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import com.google.android.exoplayer2.Player
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.PlayerActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.FilmVO
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.VideoQualityVO
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PlayerTest : AppTest() {

    /**
     * The URL that film 1's 720p quality is expected to play; whichever player is chosen must
     * receive exactly this.
     */
    private val film1 = "http://127.0.0.1/media/films/1/720p.mp4"

    // ---- choosing the player ---------------------------------------------------------------------------

    @Test
    fun playingAFilmWithNoDefaultAsksForThePlayerAndPlaysWithThePickedOne() {
        signIn()
        val detail = openDetail(1)
        play(detail, "720p")
        // With no default_player stored, play starts only the picker, not a player.
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())

        val picker = Robolectric.buildActivity(SelectPlayerActivity::class.java).setup().get()
        val list = picker.binding.recyclerView
        // Opened from the play path, the list has no "Ask every time" row.
        assertEquals(listOf("Built-in player", "VLC Player", "MX Player"), rowNames(list))
        tapRow(list, "Built-in player")

        assertEquals(listOf(PlayerActivity::class.java.name), startedScreens())
        assertEquals(film1, PlayerActivity.filmVO.videoUrl)
        // A pick made from the play path starts the player and closes the picker.
        assertTrue(picker.isFinishing)
    }

    @Test
    fun fromSettingsThePickerStoresTheDefaultWhichThenPlaysStraightAway() {
        signIn()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tapRow(settings.binding.recyclerView, settings.getString(R.string.set_default_player))
        assertEquals(listOf(SelectPlayerActivity::class.java.name), startedScreens())

        val picker = Robolectric.buildActivity(SelectPlayerActivity::class.java).setup().get()
        val list = picker.binding.recyclerView
        // From settings the extra first row appears, and it is the marked one while no default is
        // stored.
        assertEquals(listOf("Ask every time", "Built-in player", "VLC Player", "MX Player"), rowNames(list))
        assertEquals(listOf("Ask every time"), markedRows(list))
        tapRow(list, "Built-in player")
        // The built-in player is stored as "1"; the outside-player test uses "2" for VLC and "3"
        // for MX Player.
        assertEquals("1", PrefsHelper.prefs().getString("default_player", null))
        assertEquals(listOf("Built-in player"), markedRows(list))
        // Picking from settings only stores the choice and moves the mark; nothing starts and the
        // picker stays open.
        assertFalse(picker.isFinishing)
        assertEquals(emptyList<String>(), startedScreens())

        play(openDetail(1), "720p")
        assertEquals(listOf(PlayerActivity::class.java.name), startedScreens())
    }

    @Test
    fun outsidePlayersOpenTheVideoWhenInstalledOrElseTheirStorePage() {
        signIn()
        val detail = openDetail(1)
        // Registering a package under VLC's name makes the shadow package manager report it as
        // installed.
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.videolan.vlc"
            applicationInfo = ApplicationInfo().apply { packageName = "org.videolan.vlc" }
        })
        PrefsHelper.prefs().edit().putString("default_player", "2").commit()
        play(detail, "720p")
        // An installed outside player gets the video URL as its data, with its own package set on
        // the intent.
        val vlc = shadowOf(detail).nextStartedActivity
        assertEquals("org.videolan.vlc", vlc.`package`)
        assertEquals(film1, vlc.dataString)

        PrefsHelper.prefs().edit().putString("default_player", "3").commit()
        play(detail, "720p")
        val store = shadowOf(detail).nextStartedActivity
        // MX Player is not installed here, so the intent has no package and carries the store page
        // URL instead.
        assertNull(store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", store.dataString)
    }

    // ---- the built-in player -----------------------------------------------------------------------------

    @Test
    fun theBuiltInPlayerPlaysTheFilmFromTheGivenPositionAndItsControlsWork() {
        val url = wav(600)
        // currentPosition is in milliseconds: 60_000 starts playback one minute in, inside the
        // 600-second file.
        val player = openPlayer(PlayFilmVO(1, "Iron Harbor", url, "0", currentPosition = 60_000))
        val exo = player.player
        assertEquals(Uri.parse(url), exo.currentMediaItem!!.playbackProperties!!.uri)
        assertEquals("1", exo.currentMediaItem!!.mediaId)
        assertNotEquals(Player.STATE_IDLE, exo.playbackState)
        // Allows up to 500 ms of drift for the clock the test steps.
        assertTrue(exo.currentPosition in 60_000..60_500)
        assertTrue(exo.playWhenReady)
        assertEquals("Iron Harbor", player.titleView!!.text.toString())
        assertEquals(View.GONE, player.liveLabel!!.visibility)
        // isTvSeries "0" with no quality list means the live label and the quality button are both
        // hidden.
        assertEquals(View.GONE, player.qualityButton!!.visibility)

        // play/pause and seek through the controller
        playUntil { exo.duration > 0 }
        // The duration is known only once the file has been read, so the controls are tried only
        // after that.
        click(player, R.id.exo_pause)
        assertFalse(exo.playWhenReady)
        val at = exo.currentPosition
        // exo_ffwd must move forward by at least ten seconds from the paused position.
        click(player, R.id.exo_ffwd)
        assertTrue(exo.currentPosition >= at + 10_000)
        click(player, R.id.exo_play)
        assertTrue(exo.playWhenReady)

        // the controls hide after five seconds of playing
        player.binding.playerView.showController()
        assertTrue(player.binding.playerView.isControllerVisible)
        // Six seconds covers the five-second hide timeout with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(player.binding.playerView.isControllerVisible)

        // full screen toggles; onCreate entered it
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        // Each click on fullScreen switches between landscape and unspecified orientation.
        click(player, R.id.fullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.requestedOrientation)
        click(player, R.id.fullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)

        // the volume bar shows, sets the music volume when dragged, and hides after six seconds
        click(player, R.id.exo_settings)
        // The bar is shown by the exo_settings click above.
        val bar = player.volumeSeekBar
        assertEquals(View.VISIBLE, bar.visibility)
        // The listener is called directly with fromUser true, as a drag would call it; progress 2
        // becomes the STREAM_MUSIC volume.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 2, true)
        assertEquals(2, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun changingTheQualityPlaysTheOtherUrlFromTheSamePosition() {
        // Two separate files give two distinct URIs, so the switch to the higher quality can be
        // seen.
        val low = wav(600)
        val high = wav(600)
        val qualities = listOf(VideoQualityVO(1, "720p", low), VideoQualityVO(2, "1080p", high))
        val player = openPlayer(PlayFilmVO(2, "Monsoon Letters", low, "0", currentPosition = 90_000, videoQualityList = qualities))
        playUntil { player.player.duration > 0 }
        click(player, R.id.exo_pause)
        // Paused first so the position stays still while the quality changes.
        val at = player.player.currentPosition

        click(player, R.id.menu_quality)
        tapRow(qualityList(player), "1080p")
        // idle lets the dialog's dismissal finish before the check that it is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(player.supportFragmentManager.findFragmentByTag("select_quality"))
        assertEquals(Uri.parse(high), player.player.currentMediaItem!!.playbackProperties!!.uri)
        // The new URL must start where the old one stopped, give or take 500 ms.
        assertTrue(player.player.currentPosition in at..at + 500)
        assertNotEquals(Player.STATE_IDLE, player.player.playbackState)
    }

    @Test
    fun aLiveStreamThatFailsShowsTheErrorAndIsRetriedFiveSecondsLater() {
        // Takes the first channel of the first group on page 1 of the server's live TV list.
        val channel = ApiClient.createApiServices().getLiveTvChannelList(1).execute().body()!!.data!!.channelList!!.first().tvList.first()
        val host = Robolectric.buildActivity(SelectPlayerActivity::class.java).setup().get()
        // playLiveTv on the picker hands the channel over and starts PlayerActivity, which is
        // built on the next line.
        host.playLiveTv(channel)
        assertEquals(listOf(PlayerActivity::class.java.name), startedScreens())
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // A live stream shows the live label and hides imageView.
        assertEquals(View.VISIBLE, player.liveLabel!!.visibility)
        assertEquals(View.GONE, player.binding.imageView.visibility)
        assertEquals(Uri.parse(channel.streamUrl), player.player.currentMediaItem!!.playbackProperties!!.uri)

        // nothing serves the channel's stream here: the error shows, and five seconds later it is prepared again
        playUntil { ShadowToast.getTextOfLatestToast() == "Error, Try another server!" }
        // After the error the player is idle and no retry has been counted yet.
        assertEquals(Player.STATE_IDLE, player.player.playbackState)
        assertEquals(0, player.liveRetryCount)
        // Five seconds on the main clock bring the retry: the count goes to 1 and the player
        // leaves the idle state again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, player.liveRetryCount)
        assertNotEquals(Player.STATE_IDLE, player.player.playbackState)
    }

    // ---- watch time ----------------------------------------------------------------------------------------

    @Test
    fun leavingThePlayerSavesTheWatchTimeWhichComesBackInTheFilmAndTheLists() {
        signIn()
        val player = openPlayer(PlayFilmVO(3, "Rice Cooker Heist", wav(900), "0", currentPosition = 120_000))
        playUntil { player.player.duration > 0 }
        // onPause is called directly; playbackPosition then holds the position the server is
        // expected to receive.
        player.onPause()
        val at = player.playbackPosition
        assertTrue(at >= 120_000)

        val api = ApiClient.createApiServices()
        // The save reaches the server later, so the detail is fetched repeatedly until its
        // lastWatchTime equals the saved position.
        waitFor { api.getMovieDetail("movie", 3).execute().body()!!.data!!.movieDetailVO!!.lastWatchTime == at }
        // The same film must then head the recent movie list and be the only continue-watching
        // row, at the same time.
        assertEquals(3, api.getRecentWatchList("0", 1).execute().body()!!.data!!.filmList!!.first().videosId)
        val row = api.getHomeList().execute().body()!!.data!!.continueWatchList!!.single()
        assertEquals(3, row.videosId)
        assertEquals(at, row.lastWatchTime)
    }

    @Test
    fun anEpisodeInItsLastThreeMinutesIsSavedAsEndedAndAdultFilmsAreNotSaved() {
        signIn()
        // isAdult "1": this film must not be saved.
        val adult = openPlayer(PlayFilmVO(7, "Velvet Hours", wav(600), "0", isAdult = "1", currentPosition = 60_000))
        playUntil { adult.player.duration > 0 }
        adult.onPause()
        // 430_000 ms into a 600-second file leaves 170 seconds, which is inside the last three
        // minutes (180 s), so the episode is saved as ended.
        val episode = openPlayer(PlayFilmVO(9, "Seoul Signal", wav(600), "1", currentPosition = 430_000, seasonID = 91, episodeID = 912))
        playUntil { episode.player.duration > 0 }
        episode.onPause()

        val api = ApiClient.createApiServices()
        // Waiting until the series list ("1") has an entry gives the episode's save time to land
        // before the empty lists are checked.
        waitFor { api.getRecentWatchList("1", 1).execute().body()!!.data!!.filmList!!.isNotEmpty() }
        // The ended episode is not offered to continue, and the adult film appears in neither
        // list.
        assertTrue(api.getHomeList().execute().body()!!.data!!.continueWatchList!!.isEmpty())
        assertTrue(api.getRecentWatchList("0", 1).execute().body()!!.data!!.filmList!!.isEmpty())
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private fun openDetail(id: Int): MovieDetailActivity {
        // MovieDetailActivity reads its film from this static field, so it must be set before the
        // activity is built.
        MovieDetailActivity.mfilmVO = FilmVO(videosId = id, isTvSeries = "0")
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java).setup().get()
        // play needs the quality list, which the detail screen loads from the server after it
        // opens.
        waitFor { detail.videoQualityList.isNotEmpty() }
        return detail
    }

    /** The play button of the detail screen, then the quality [label] in its quality dialog. */
    private fun play(detail: MovieDetailActivity, label: String) {
        detail.binding.btnPlay.performClick()
        tapRow(qualityList(detail), label)
    }

    /** The player screen for [film], handed over as BaseActivity does. */
    private fun openPlayer(film: PlayFilmVO): PlayerActivity {
        PlayerActivity.filmVO = film
        return Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
    }

    private fun qualityList(activity: FragmentActivity): RecyclerView {
        // idle lets the dialog fragment attach before it is looked up by its tag; the cast fails
        // if no such dialog is shown.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("select_quality") as DialogFragment
        return dialog.requireView().findViewById(R.id.quality_list)
    }

    private fun click(activity: PlayerActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Collects the text of every TextView under v, depth first, so a row's first text is its name.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<View> {
        // idle lets the adapter bind and lay out its rows before the children are read.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rowNames(list: RecyclerView) = rows(list).map { texts(it).first() }

    private fun markedRows(list: RecyclerView) =
        rows(list).filter { it.findViewById<View>(R.id.row_check).visibility == View.VISIBLE }.map { texts(it).first() }

    /**
     * first() throws when no row contains the text, which fails the test.
     */
    private fun tapRow(list: RecyclerView, text: String) = rows(list).first { text in texts(it) }.performClick()

    /** Runs the main clock (the player's threads time their work by it) until [done] holds. */
    private fun playUntil(done: () -> Boolean) {
        // A real-time limit of 20 seconds, so a condition that never holds ends the test instead
        // of hanging it.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out playing" }
            // Each step moves the main clock by 50 ms; the 5 ms of real sleep lets the player's
            // threads catch up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** An A-law WAV file of [seconds] (100 bytes a second): the player learns its duration and, with no decoder, plays on its own clock. */
    private fun wav(seconds: Int): String {
        // At 100 bytes a second, wav(600) gives n = 60000 data bytes and a 60044-byte buffer, 44
        // of which are header.
        val n = 100 * seconds
        val b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
        // Standard WAV header: the RIFF size is the file length minus 8 (36 + n), a 16-byte fmt
        // chunk, mono, 100 samples and 100 bytes a second, 1-byte blocks of 8 bits, then the data
        // size n. The data bytes stay zero.
        b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(6).putShort(1)
            .putInt(100).putInt(100).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        val f = File.createTempFile("film", ".wav", RuntimeEnvironment.getApplication().cacheDir)
        f.writeBytes(b.array())
        return Uri.fromFile(f).toString()
    }
}
