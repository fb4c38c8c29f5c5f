package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.obberen.app.R

/**
 * Card row with a title, a picture and a badge: the continue-watching card, the settings row (badge
 * is its switch) and the genre/country card (film_item). Each constructor sets the fields its layout has.
 */
class FilmItemBinding(val root: View) {
    /**
     * Each entry point sets only some of these fields. Reading one it skipped, such as allIcon on
     * a settings row, throws UninitializedPropertyAccessException.
     */
    lateinit var card: View
    lateinit var poster: View
    lateinit var badge: View
    lateinit var title: TextView
    lateinit var lastWatch: TextView
    lateinit var allIcon: ImageView
    lateinit var layout: View

    /** Continue-watching card: poster, episode badge, last-watch text, title. */
    constructor(root: View, poster: ImageView, badge: TextView, lastWatch: TextView, title: TextView) : this(root) {
        // The argument order here is lastWatch, then title; the settings constructor takes title
        // first.
        this.card = root
        this.poster = poster
        this.badge = badge
        this.lastWatch = lastWatch
        this.title = title
    }

    /** Settings row: icon, switch, title, description. */
    constructor(root: View, poster: ImageView, badge: SwitchCompat, title: TextView, lastWatch: TextView) : this(root) {
        // SwitchCompat is itself a TextView, so a switch argument picks this constructor as the
        // more specific match.
        this.card = root
        this.poster = poster
        this.badge = badge
        this.title = title
        this.lastWatch = lastWatch
    }

    companion object {
        /** Genre/country card (film_item): background layout, image, title and the "all" icon. */
        fun bind(view: View): FilmItemBinding = FilmItemBinding(view).apply {
            // Here badge holds the image, while poster and lastWatch stay unset.
            card = view
            layout = view.findViewById(R.id.row_content)
            badge = view.findViewById<ImageView>(R.id.row_poster)
            allIcon = view.findViewById(R.id.row_poster_overlay)
            title = view.findViewById(R.id.row_name)
        }
    }
}
