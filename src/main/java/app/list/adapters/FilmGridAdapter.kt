/*
 * Creates film grid cards from row_film_grid_card for a list kept by BaseListAdapter, whose
 * setters replace the list and whose binding goes through each holder's bind. Each holder gets the
 * binding, the click delegate and this adapter, and attaching to a RecyclerView adds a
 * PagingScrollListener for it.
 */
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
import com.obberen.app.R

class FilmGridAdapter(val delegate: FilmClickListener)
    : BaseListAdapter() {

    /**
     * Starts as NO_POSITION (-1), meaning no row is animated.
     */
    var lastAnimatedPosition = RecyclerView.NO_POSITION
    val columnCount = 2
    var animationEnabled = true
    /**
     * Overwritten on each onCreateViewHolder call, so it holds the last created card's binding.
     */
    var binding: FilmCardBinding? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(PagingScrollListener(this, 4))
    }

    /**
     * Holders come out as MovieRowViewHolder, which BaseListAdapter's onBindViewHolder casts to
     * BaseViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_film_grid_card, parent, false)
        // missingId is moved ahead of each lookup, so a layout without, say, row_rating throws
        // naming row_rating after the first three were found.
        var missingId = R.id.row_poster
        val image = ViewBindings.findChildViewById<ImageView>(root, R.id.row_poster)
        if (image != null) {
            missingId = R.id.row_name
            val title = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_name)
            if (title != null) {
                missingId = R.id.row_quality
                val quality = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_quality)
                if (quality != null) {
                    missingId = R.id.row_rating
                    val rating = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_rating)
                    if (rating != null) {
                        missingId = R.id.row_release
                        val releaseDate = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_release)
                        if (releaseDate != null) {
                            binding = FilmCardBinding(root as MaterialCardView, image, title, quality, rating, releaseDate)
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
