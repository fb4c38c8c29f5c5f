/*
 * Handles incoming push messages. For each one with a non-empty data payload, it posts a
 * high-priority notification built from the title and body keys, whose tap opens MainActivity in a
 * fresh task. It then saves the series flag and video id as JSON in shared preferences. A message
 * with an empty data map only writes the first log line, and a refreshed token is only logged.
 */
package com.obberen.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import com.obberen.app.listeners.PrefsHelper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.models.FilmVO

class MyNotificationService : FirebaseMessagingService() {
    var title: String? = ""
    var body: String? = ""
    var tvSeries: String? = ""
    var videosId: String? = ""
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e("onMessageReceived", "")
        // toInt keeps the low 32 bits of the millisecond time, so the id may be negative. Two
        // messages arriving a few seconds apart still get different ids and do not replace each
        // other's notification.
        val notifyId = System.currentTimeMillis().toInt()
        if (remoteMessage.data.isNotEmpty()) {
            title = remoteMessage.data["title"]
            body = remoteMessage.data["body"]
            val notificationId = remoteMessage.data["notification_id"]
            tvSeries = remoteMessage.data["is_tvseries"]
            videosId = remoteMessage.data["videos_id"]
            Log.e("onMessageReceived", "$title,$body")
            // A missing title or body key becomes empty text rather than null.
            val titleText = title.orEmpty()
            val bodyText = body.orEmpty()

            val bigStyle = NotificationCompat.BigTextStyle()
            bigStyle.setBigContentTitle(titleText)
            bigStyle.bigText(bodyText)
            val builder = NotificationCompat.Builder(this, getString(R.string.id_channel))
            builder.setSmallIcon(R.drawable.noti_icon)
            builder.color = ContextCompat.getColor(this, R.color.notibar_color)
            builder.setContentTitle(titleText)
            builder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            builder.setContentText(bodyText)
            builder.setStyle(bigStyle)
            builder.priority = NotificationCompat.PRIORITY_HIGH
            builder.setAutoCancel(true)
            // Also sets the default stream and the SONIFICATION / USAGE_NOTIFICATION attributes.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("from_noti", "notification")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // From API 31 a PendingIntent must state its mutability. Request code 0 is the same
            // for every message, so all these notifications share one PendingIntent.
            builder.setContentIntent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            })
            // From API 26 a notification is shown only on an existing channel. Deleting it first
            // means the channel is created anew with high importance each time, because creating
            // an existing id does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    getSystemService(NotificationManager::class.java)
                notificationManager.deleteNotificationChannel(getString(R.string.id_channel))
                val channel = NotificationChannel(getString(R.string.id_channel), getString(R.string.notification), NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notifyId, builder.build())
            val movieData = FilmVO()
            movieData.isTvSeries = tvSeries
            // A missing or empty id is stored as 0.
            videosId.let { movieData.videosId = if (!it.isNullOrEmpty()) it.toInt() else 0 }
            // Uses the context held in PrefsHelper rather than the service itself; apply writes
            // the JSON in the background.
            val context = PrefsHelper.context!!
            val prefs = context.getSharedPreferences("obberen_m", MODE_PRIVATE)
            prefs.edit().putString("noti_store_movie", Gson().toJson(movieData)).apply()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("NEW_TOKEN", token)
    }
}
