/*
 * Creates section rows from row_film_section, each holding an inner RecyclerView under a title and
 * a description, over BaseListAdapter's list handling; each holder gets the binding and the film
 * callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.RowBinding
import app.holders.MovieRowViewHolder
import listeners.FilmClickListener
import com.obberen.app.R

/**
 * Adapter for rows holding a nested list under two texts.
 */
class NestedListAdapter : BaseListAdapter() {

    /**
     * Must be non-null before the first row is created, as onCreateViewHolder reads it with !!.
     */
    var callback: FilmClickListener? = null
    /**
     * Replaced on each onCreateViewHolder call.
     */
    var binding: RowBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_film_section, parent, false)
        // missingId follows the lookups row_list, row_section_title, row_desc, so the exception
        // names the first one absent.
        var missingId = R.id.row_list
        val list = ViewBindings.findChildViewById<RecyclerView>(root, R.id.row_list)
        if (list != null) {
            missingId = R.id.row_section_title
            val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_section_title)
            if (firstText != null) {
                missingId = R.id.row_desc
                val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_desc)
                if (secondText != null) {
                    binding = RowBinding(root as ConstraintLayout, list, firstText, secondText)
                    return MovieRowViewHolder(binding!!, callback!!)
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
