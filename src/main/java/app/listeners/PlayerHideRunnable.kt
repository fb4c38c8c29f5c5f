package app.listeners

import android.view.View
import com.obberen.app.activities.PlayerActivity

/**
 * Type 0 hides the volume bar; any other type retries live playback.
 */
class PlayerHideRunnable(private val activity: PlayerActivity, private val type: Int): Runnable {

    override fun run() {
        if (type == 0) {
            activity.volumeSeekBar.visibility = View.GONE
        } else {
            // Retries stop once liveRetryCount equals maxRetryCount; each retry adds one to
            // liveRetryCount.
            if (activity.liveRetryCount != activity.maxRetryCount) {
                activity.prepareLive()
                activity.liveRetryCount += 1
            }
        }
    }

}
