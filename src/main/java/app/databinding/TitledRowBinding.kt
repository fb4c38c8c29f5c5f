package app.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.R

/** Row with a title and either a card (year chip) or a nested list (live TV category, actor_list). */
class TitledRowBinding(val root: View) {
    /**
     * bind leaves card unset and the year-chip constructor leaves recycler unset; reading the
     * missing one throws.
     */
    lateinit var card: View
    lateinit var title: TextView
    lateinit var recycler: RecyclerView

    /** Year chip: the card and its label. */
    constructor(root: View, card: View, title: TextView) : this(root) {
        this.card = card
        this.title = title
    }

    companion object {
        /**
         * bind uses the primary constructor, so only title and recycler are set.
         */
        fun bind(view: View): TitledRowBinding = TitledRowBinding(view).apply {
            title = view.findViewById(R.id.row_section_title)
            recycler = view.findViewById(R.id.row_list)
        }
    }
}
