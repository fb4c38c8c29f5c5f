package app.databinding

import android.view.View
import android.widget.TextView
import com.obberen.app.R

/** One-text row (chip, genre chip, quality row): title and label are the same text view. */
class ItemBinding(val root: View, val title: TextView) {
    /**
     * label and title are the same view, so text set through either shows in both.
     */
    val label: TextView get() = title

    companion object {
        fun bind(view: View): ItemBinding = ItemBinding(view, view.findViewById(R.id.row_text))
    }
}
