/*
 * Creates home section tiles from row_continue_watching, keeping list replacement and binding in
 * BaseListAdapter. Each holder gets the view binding and the owning fragment, so fragment must be
 * set before the first holder is made.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.obberen.app.fragments.HomeFragment
import app.databinding.FilmItemBinding
import app.holders.MultiTypeHolder
import com.obberen.app.R

/**
 * Adapter for the film tiles of a home section; its holders get the owning [HomeFragment].
 */
class HomeSectionAdapter : BaseListAdapter() {

    /**
     * Read with !! in onCreateViewHolder, so a null here throws NullPointerException when a row is
     * created.
     */
    var fragment: HomeFragment? = null
    /**
     * Replaced by every onCreateViewHolder call; it holds the binding of the last created tile.
     */
    var binding: FilmItemBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_continue_watching, parent, false)
        // The lookups run row_poster, row_poster_overlay, row_badge, row_last_watch, row_name,
        // each first stored in missingId so the exception names the one not found; the overlay is
        // only checked for presence.
        var missingId = R.id.row_poster
        val image = ViewBindings.findChildViewById<ImageView>(root, R.id.row_poster)
        if (image != null) {
            missingId = R.id.row_poster_overlay
            if (ViewBindings.findChildViewById<ImageView>(root, R.id.row_poster_overlay) != null) {
                missingId = R.id.row_badge
                val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_badge)
                if (firstText != null) {
                    missingId = R.id.row_last_watch
                    val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_last_watch)
                    if (secondText != null) {
                        missingId = R.id.row_name
                        val title = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_name)
                        if (title != null) {
                            binding = FilmItemBinding(root as MaterialCardView, image, firstText, secondText, title)
                            return MultiTypeHolder(binding!!, fragment!!)
                        }
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
