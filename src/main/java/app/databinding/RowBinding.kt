package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.R

/**
 * Row with a title and some of: an icon, a second text or image, a nested list. Several row
 * layouts fill it (menu row, episode card, player row, film section); each constructor sets the
 * fields its layout has, and the holder reads only those.
 */
class RowBinding(val root: View) {
    /**
     * Each constructor fills a different subset. Reading a field it left unset, such as recycler
     * on a menu row, throws UninitializedPropertyAccessException.
     */
    lateinit var icon: View
    lateinit var title: TextView
    lateinit var secondary: View
    lateinit var recycler: RecyclerView
    lateinit var typeLabel: View

    /** Menu row (icon, title, description) or episode card (thumbnail, watched marker, name). */
    constructor(root: View, icon: ImageView, title: TextView, secondary: TextView) : this(root) {
        this.icon = icon
        this.title = title
        this.secondary = secondary
    }

    /** Player row: check mark, player icon, player name. */
    constructor(root: View, icon: ImageView, secondary: ImageView, title: TextView) : this(root) {
        // This constructor is told apart from the menu one by the third argument's type: an
        // ImageView here, a TextView there.
        this.icon = icon
        this.secondary = secondary
        this.title = title
    }

    /** Film section: nested list, section title, "see more" label. */
    constructor(root: View, recycler: RecyclerView, title: TextView, typeLabel: TextView) : this(root) {
        // icon and secondary stay unset for film sections.
        this.recycler = recycler
        this.title = title
        this.typeLabel = typeLabel
    }

    /**
     * bind always takes the menu-row constructor, so the episode, player and section rows must
     * call a constructor directly.
     */
    companion object {
        /** Menu row layout `activity`: icon, title, description. */
        fun bind(view: View): RowBinding =
            RowBinding(view, view.findViewById<ImageView>(R.id.row_icon), view.findViewById<TextView>(R.id.row_title),
                view.findViewById<TextView>(R.id.row_desc))
    }
}
