package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import app.databinding.FilmCardBinding
import app.holders.MovieRowViewHolder
import listeners.FilmClickListener
import app.scroll.PagingScrollListener

/**
 * Rows come from BaseListAdapter.items; the delegate is handed to every holder.
 */
class FilmGridAdapter(val delegate: FilmClickListener)
    : BaseListAdapter() {

    /**
     * Starts as NO_POSITION (-1), meaning no row is animated.
     */
    var lastAnimatedPosition = RecyclerView.NO_POSITION
    val columnCount = 2
    var animationEnabled = true
    var binding: FilmCardBinding? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Each attach adds one more scroll listener without removing the old ones.
        recyclerView.addOnScrollListener(PagingScrollListener(this, 4))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(2131558503, parent, false)
        // Updated before each lookup so the error names the first child that is missing.
        var missingId = 2131362151
        val image = ViewBindings.findChildViewById<ImageView>(root, 2131362151)
        if (image != null) {
            missingId = 2131362519
            val title = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362519)
            if (title != null) {
                missingId = 2131362542
                val quality = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362542)
                if (quality != null) {
                    missingId = 2131362543
                    val rating = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362543)
                    if (rating != null) {
                        missingId = 2131362544
                        val releaseDate = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362544)
                        if (releaseDate != null) {
                            // A root that is not a MaterialCardView throws ClassCastException.
                            binding = FilmCardBinding(root as MaterialCardView, image, title, quality, rating, releaseDate)
                            // Each holder gets the delegate and this adapter.
                            return MovieRowViewHolder(binding!!, delegate, this)
                        }
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
