package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obberen.app.R

/** Film card: poster, title, quality (or film type) badge, rating, release date; the card is the root. */
class FilmCardBinding(
    val root: View,
    val poster: ImageView,
    val title: TextView,
    val quality: TextView,
    val rating: TextView,
    val releaseDate: TextView
) {
    /**
     * card and root are the same view, so a listener set on either applies to both.
     */
    val card: View get() = root

    companion object {
        /**
         * The arguments are positional. quality, rating and release are all TextViews, so swapped
         * ids would still compile.
         */
        fun bind(view: View): FilmCardBinding = FilmCardBinding(
            view, view.findViewById(R.id.row_poster), view.findViewById(R.id.row_name),
            view.findViewById(R.id.row_quality), view.findViewById(R.id.row_rating), view.findViewById(R.id.row_release)
        )
    }
}
