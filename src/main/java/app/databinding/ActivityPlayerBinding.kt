package app.databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Hand-written binding of activity_player (PlayerActivity): the corner image, hidden for live
 * streams, and the player view.
 */
class ActivityPlayerBinding(
    val root: ConstraintLayout,
    val imageView: AppCompatImageView,
    val playerView: PlayerView
)
