/*
 * Creates card rows from row_episode with a poster, a title and a subtitle, over BaseListAdapter's
 * list handling; the class is open, and each holder gets the binding and the film callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import app.databinding.RowBinding
import app.holders.MultiTypeHolder
import listeners.FilmClickListener
import com.obberen.app.R

/**
 * Adapter for card rows with an image and two texts.
 */
open class MaterialCardRowAdapter() : BaseListAdapter() {

    /**
     * Set by the secondary constructor or later; it must be non-null before the first row is
     * created, as onCreateViewHolder reads it with !!.
     */
    var callback: FilmClickListener? = null
    constructor(callback: FilmClickListener) : this() { this.callback = callback }
    /**
     * Overwritten on each onCreateViewHolder call, keeping the last row's binding.
     */
    var binding: RowBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_episode, parent, false)
        // This cast runs before the lookups, so a root of another type fails with
        // ClassCastException.
        val card = root as MaterialCardView
        // missingId moves ahead of each lookup: row_poster, row_content, row_name, row_subtitle;
        // row_content is only checked for presence.
        var missingId = R.id.row_poster
        val image = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.row_poster)
        if (image != null) {
            missingId = R.id.row_content
            if (ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.row_content) != null) {
                missingId = R.id.row_name
                val title = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_name)
                if (title != null) {
                    missingId = R.id.row_subtitle
                    val subtitle = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_subtitle)
                    if (subtitle != null) {
                        binding = RowBinding(card, image, title, subtitle)
                        return MultiTypeHolder(binding!!, callback!!)
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
