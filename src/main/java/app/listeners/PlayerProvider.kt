/*
 * Supplies ExoPlayer parts for PlayerActivity as Any, so each caller must cast the result to the
 * class that matches the type it passed.
 */
package app.listeners

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.obberen.app.activities.PlayerActivity

/**
 * Type 0 builds the bandwidth meter; any other type builds the track selector.
 */
class PlayerProvider(private val activity: PlayerActivity, private val type: Int): () -> Any {

    override fun invoke(): Any {
        return if (type == 0) {
            DefaultBandwidthMeter.Builder(activity).build()
        } else {
            // Track choice is adaptive: the factory's selections switch between track variants as
            // estimated bandwidth changes.
            DefaultTrackSelector(activity, AdaptiveTrackSelection.Factory())
        }
    }

}
