/*
 * On any playback error, shows a long toast. When videoType is "2", it also queues
 * PlayerHideRunnable type 1, which calls prepareLive and counts up liveRetryCount until it equals
 * maxRetryCount.
 */
package app.listeners

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.obberen.app.activities.PlayerActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player

class PlayerErrorListener(private val activity: PlayerActivity): Player.Listener {

    override fun onPlayerError(error: ExoPlaybackException) {
        Toast.makeText(activity, "Error, Try another server!", Toast.LENGTH_LONG).show()
        // for video type "2" try again after five seconds
        if (activity.videoType == "2") {
            Handler(Looper.getMainLooper()).postDelayed(PlayerHideRunnable(activity, 1), 5000)
        }
    }

}
