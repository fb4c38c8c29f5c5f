package app.listeners

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.obberen.app.activities.PlayerActivity
import P1.D0_2
import P1.n_2

class PlayerErrorListener(private val activity: PlayerActivity): D0_2 {

    /**
     * Every error shows a toast; only video type "2" schedules a retry.
     */
    override fun H(error: n_2) {
        Toast.makeText(activity, "Error, Try another server!", Toast.LENGTH_LONG).show()
        // for video type "2" try again after five seconds
        if (activity.videoType == "2") {
            Handler(Looper.getMainLooper()).postDelayed(PlayerHideRunnable(activity, 1), 5000)
        }
    }

    override fun q(value: Int) {
    }

}
