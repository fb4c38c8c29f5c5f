/*
 * Passes the volume bar's progress straight to the STREAM_MUSIC volume. The flags value of 0 asks
 * for no system volume UI.
 */
package app.listeners

import android.media.AudioManager
import android.widget.SeekBar
import com.obberen.app.activities.PlayerActivity

class VolumeSeekListener(private val activity: PlayerActivity): SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user change the volume; progress set from code is ignored.
        if (fromUser) {
            activity.audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
