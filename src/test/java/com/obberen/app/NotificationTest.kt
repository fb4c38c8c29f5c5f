/*
 * Drives MyNotificationService with hand-built data messages under Robolectric and checks what the
 * notification manager holds afterwards. receive builds and creates the service, hands it one
 * message, then reads back the posted notification. Each test therefore has to post exactly one.
 * The tap test takes that notification's content intent, starts MainActivity with it, and expects
 * MainActivity to go on to MovieDetailActivity carrying the message's ids.
 */
package com.obberen.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.services.MyNotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: MyNotificationService shows them, and tapping one opens the film. */
class NotificationTest : AppTest() {

    /**
     * A getter rather than a stored value, so each read fetches the manager from the application
     * of the test that is running.
     */
    private val manager get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Hands the service a data message the way the messaging host does, and returns what was posted. */
    private fun receive(videosId: String, isTvSeries: String, title: String? = "New film", body: String? = "Old Yangon is here"): Notification {
        // create() runs the service's onCreate before any message arrives, as the system would.
        val service = Robolectric.buildService(MyNotificationService::class.java).create().get()
        // title and body are added only when non-null, so a message can lack either key. The
        // notification id, series flag and video id keys are always present.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .apply { if (title != null) addData("title", title) }
            .apply { if (body != null) addData("body", body) }
            .addData("notification_id", "7")
            .addData("is_tvseries", isTvSeries)
            .addData("videos_id", videosId)
            .build())
        // single() throws if no notification, or more than one, was posted.
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun aDataMessageShowsItsTitleAndBodyOnAChannelThatExists() {
        val n = receive("3", "0")
        assertNotNull(manager.getNotificationChannel(n.channelId))
        assertEquals("New film", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Old Yangon is here", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Old Yangon is here", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }

    @Test
    fun aDataMessageWithoutTitleAndBodyIsShownAsWell() {
        val n = receive("4", "0", title = null, body = null)
        // With no title key in the message, the title extra is still set, to empty text.
        assertEquals("", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun tappingTheNotificationOpensTheFilm() {
        // savedIntent is the intent the PendingIntent wraps. "1" makes this message a series.
        val intent = shadowOf(receive("5", "1").contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("notification", intent.getStringExtra("from_noti"))

        // The string videos_id "5" must come through as the number 5 on the film the detail screen
        // receives.
        signIn()
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(MovieDetailActivity::class.java.name, startedScreens().first())
        assertEquals(5, MovieDetailActivity.mfilmVO.videosId)
        assertEquals("1", MovieDetailActivity.mfilmVO.isTvSeries)
    }
}
