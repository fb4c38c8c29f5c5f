package app.databinding

import android.view.View
import android.widget.ImageView
import com.obberen.app.R

/** Image card (genre/country picture); the card is the root. */
class ImageCardBinding(val root: View, val image: ImageView) {
    /**
     * card is an alias of root, not a separate child view.
     */
    val card: View get() = root

    companion object {
        fun bind(view: View): ImageCardBinding = ImageCardBinding(view, view.findViewById(R.id.row_poster))
    }
}
