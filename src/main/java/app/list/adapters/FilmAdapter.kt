/*
 * Shows film cards in a growing list: addItems and setNewData append to items and announce only
 * the inserted range, and attaching adds a PagingScrollListener to the RecyclerView. Binding loads
 * the poster with Glide, fills the title and any rating, release date and quality the film has,
 * and attaches a click listener carrying the item. lastAnimatedPosition keeps the entry animation
 * to positions beyond those already shown.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.obberen.app.R
import com.obberen.app.models.FilmVO
import app.databinding.FilmCardBinding
import app.holders.FilmCardHolder
import app.listeners.ActionClickListener
import listeners.FilmClickListener
import app.scroll.PagingScrollListener
import app.ui.ViewAnimations

/**
 * Items are appended through addItems (a pull to refresh clears them first), so positions stay
 * stable for animation tracking.
 */
class FilmAdapter(val delegate: FilmClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Within this class only addItems changes it, by appending.
     */
    val items = ArrayList<FilmVO>()
    /**
     * Highest position animated so far; -1 before any bind, so position 0 qualifies first.
     */
    var lastAnimatedPosition = -1
    var animationEnabled = true
    val animationStagger = 2
    var binding: FilmCardBinding? = null

    override fun getItemCount(): Int = items.size
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Each position is its own view type, so holders are recycled only for the same position;
     * onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(PagingScrollListener(this, 3))
    }

    /**
     * Each lookup first sets missingId, so if film_card_content, row_poster, row_name,
     * row_quality, row_rating or row_release is absent the exception names that one;
     * film_card_content is checked but not kept in the binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.film_card, parent, false)
        var missingId = R.id.film_card_content
        if (ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.film_card_content) != null) {
            missingId = R.id.row_poster
            val image = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.row_poster)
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
                                // binding is overwritten on each call, keeping the one of the last
                                // created card.
                                this.binding = FilmCardBinding(root as MaterialCardView, image, title, quality, rating, releaseDate)
                                return FilmCardHolder(this.binding!!)
                            }
                        }
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val holder = (holder as FilmCardHolder)
        val view = holder.binding.poster
        val context = view.context
        Glide.with(context)
            .load(item.thumbnailUrl)
            .placeholder(R.drawable.poster_placeholder_image)
            .error(R.drawable.poster_placeholder_image)
            .into(view)
        holder.binding.title.text = item.name
        // Each optional field is made visible and filled only when the film has a value; a null
        // leaves that view as it is.
        item.imdbRating?.let {
            holder.binding.rating.visibility = View.VISIBLE
            holder.binding.rating.text = item.imdbRating
        }
        item.releaseDate?.let {
            holder.binding.releaseDate.visibility = View.VISIBLE
            holder.binding.releaseDate.text = item.releaseDate
        }
        item.videoQuality?.let {
            holder.binding.quality.visibility = View.VISIBLE
            holder.binding.quality.text = item.videoQuality
        }

        holder.itemView.setOnClickListener(ActionClickListener(5, this, item))

        // Animate each item only the first time it is shown
        if (position > lastAnimatedPosition) {
            // When animation is off, -1 is passed instead of the position, still with the stagger
            // of 2.
            val animationPosition = if (animationEnabled) position else -1
            ViewAnimations.animate(holder.itemView, animationPosition, animationStagger)
            // Example: binding 0, 1, 2 leaves 2 here; scrolling back to 1 fails the check above,
            // so it is not animated again.
            lastAnimatedPosition = position
        }
    }

    fun addItems(list: List<FilmVO>) {
        // Example: with 20 items and 10 new ones, this announces an insert of 10 at position 20,
        // leaving earlier rows bound as they are.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Next page of a paged list: appended like addItems. */
    fun setNewData(list: List<FilmVO>) = addItems(list)
}
