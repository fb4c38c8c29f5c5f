package com.obberen.app.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.media.session.b_2
import android.util.Log
import androidx.core.app.E_2
import androidx.core.app.J_2
import androidx.core.app.K_2
import channels.ChannelSetup
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.models.FilmVO
import compat.ContextColors

class MyNotificationService : FirebaseMessagingService() {
    var title: String? = ""
    var body: String? = ""
    var tvSeries: String? = ""
    var videosId: String? = ""
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e("onMessageReceived", "")
        val m = System.currentTimeMillis().toInt()
        if (remoteMessage.data.isNotEmpty()) {
            title = remoteMessage.data["title"]
            body = remoteMessage.data["body"]
            val notificationId = remoteMessage.data["notification_id"]
            tvSeries = remoteMessage.data["is_tvseries"]
            videosId = remoteMessage.data["videos_id"]
            Log.e("onMessageReceived", "$title,$body")
            val titleText = title!!
            val bodyText = body!!

            val bigStyle = E_2()
            bigStyle.b = K_2.b(titleText)
            bigStyle.c = K_2.b(bodyText)
            val builder = K_2(this, "200")
            val notiMsg: Notification = builder.s
            notiMsg.icon = R.drawable.noti_icon
            builder.o = ContextColors.getColor(this, R.color.notibar_color)
            builder.e = K_2.b(titleText)
            notiMsg.vibrate = longArrayOf(1000, 1000, 1000, 1000, 1000)
            builder.f = K_2.b(bodyText)
            builder.d(bigStyle)
            builder.j = 1
            builder.c(true)
            notiMsg.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notiMsg.audioStreamType = -1
            val attributesBuilder = J_2.b()
            val withContentType = J_2.c(attributesBuilder, AudioAttributes.CONTENT_TYPE_SONIFICATION)
            val audioAttributes: AudioAttributes = J_2.a(J_2.e(withContentType, AudioAttributes.USAGE_NOTIFICATION))
            notiMsg.audioAttributes = audioAttributes
            builder.a().flags = builder.a().flags or Notification.FLAG_AUTO_CANCEL

            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("from_noti", "notification")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            builder.g = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    getSystemService(NotificationManager::class.java)
                notificationManager.deleteNotificationChannel(getString(R.string.id_channel))
                ChannelSetup.prepare()
                val channel = ChannelSetup.create(getString(R.string.id_channel))
                ChannelSetup.configure(channel)
                notificationManager.createNotificationChannel(channel)
            }
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(m, builder.a())
            val movieData = FilmVO()
            movieData.tvSeries = tvSeries
            videosId.let { movieData.videosId = if (!it.isNullOrEmpty()) it.toInt() else 0 }
            val context = b_2.a!!
            val sp = context.getSharedPreferences("obberen_m", MODE_PRIVATE)
            sp.edit().putString("noti_store_movie", Gson().toJson(movieData)).apply()
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        Log.e("NEW_TOKEN", s)
    }
}
