/*
 * Creates card rows with one text label from the row_year layout, while list handling and binding
 * come from BaseListAdapter; each holder is built with the binding and the callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import app.databinding.TitledRowBinding
import app.holders.MultiTypeHolder
import listeners.YearSelectListener
import com.obberen.app.R

/**
 * Adapter for card items with a single text.
 */
class CardTextAdapter : BaseListAdapter() {

    /**
     * Must be assigned before the first holder is created, since onCreateViewHolder reads it.
     */
    lateinit var callback: YearSelectListener
    /**
     * Overwritten on each onCreateViewHolder call, so it holds the binding of the most recently
     * created row.
     */
    var binding: TitledRowBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_year, parent, false)
        val card = root as MaterialCardView
        // missingId tracks the view being looked up, so the thrown message names the first one not
        // found; row_content is only checked for presence.
        var missingId = R.id.row_content
        if (ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.row_content) != null) {
            missingId = R.id.row_year_label
            val text = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_year_label)
            if (text != null) {
                binding = TitledRowBinding(card, card, text)
                return MultiTypeHolder(binding!!, callback)
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
