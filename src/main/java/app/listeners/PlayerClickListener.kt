/*
 * Handles player controls on PlayerActivity. Type 0 opens a VideoQualityDialog for the companion
 * filmVO's quality list, type 1 toggles fullscreen, and any other type shows the volume bar and
 * queues PlayerHideRunnable type 0 on the main looper.
 */
package app.listeners

import android.os.Handler
import android.os.Looper
import android.view.View
import com.obberen.app.activities.PlayerActivity
import dialogs.VideoQualityDialog

class PlayerClickListener(private val activity: PlayerActivity, private val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        if (type == 0) {
            // The quality list is read from PlayerActivity's companion filmVO, not from this
            // activity instance.
            activity.videoQualityDialog = VideoQualityDialog(activity, PlayerActivity.filmVO.videoQualityList)
            activity.videoQualityDialog!!.show(activity.supportFragmentManager, "select_quality")
        } else if (type == 1) {
            activity.toggleFullscreen()
        } else {
            activity.volumeSeekBar.visibility = View.VISIBLE
            // hide the volume bar again after six seconds
            Handler(Looper.getMainLooper()).postDelayed(PlayerHideRunnable(activity, 0), 6000)
        }
    }

}
