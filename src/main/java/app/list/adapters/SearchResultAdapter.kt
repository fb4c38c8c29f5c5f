/*
 * Displays search results as film_card cards held by FilmCardHolder. setNewData swaps in a whole
 * list and redraws it, and onBindViewHolder fills in the poster, the title, a Series or Movies
 * label and the optional rating and release date for each FilmVO. Clicks go to an
 * ActionClickListener built with this adapter and the film, and rows at new, higher positions
 * animate once.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.holders.FilmCardHolder
import app.scroll.PagingScrollListener
import app.ui.ViewAnimations
import app.listeners.ActionClickListener
import com.bumptech.glide.Glide
import com.obberen.app.R
import com.obberen.app.activities.SearchActivity
import app.databinding.FilmCardBinding
import com.obberen.app.models.FilmVO

class SearchResultAdapter(delegate: SearchActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: SearchActivity = delegate
    private var binding: FilmCardBinding? = null
    var items: List<FilmVO> = ArrayList()

    override fun getItemCount(): Int {
        return  items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only recycled for the position it was
     * made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    private var lastPosition = -1
    var animationEnabled = true
    private val animationStagger = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val root = LayoutInflater.from(parent.context).inflate(R.layout.film_card, parent, false)

        binding = FilmCardBinding.bind(root)

        return  FilmCardHolder(binding!!)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

        recyclerView.addOnScrollListener(PagingScrollListener(this, 6))

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filmHolder = holder as FilmCardHolder
        val vo:FilmVO = items[position]

        var binding = filmHolder.binding


        Glide.with(binding.poster.context)
            .load(vo.posterUrl)
            .placeholder(R.drawable.ic_movie2_logo).error(R.drawable.ic_movie2_logo)
            .into(binding.poster)

        binding.title.text  = vo.name

        // Only the exact string "1" counts as a series; any other value, including null, shows
        // "Movies".
        val isSeries = vo.isTvSeries == "1"


        if (isSeries) {
            binding.quality.text = "Series"
        }
        else {
            binding.quality.text = "Movies"
        }


        //  rating
        val rating = vo.imdbRating
        val ratingText = binding.rating
        // The rating and release date are hidden when null or empty, e.g. an imdbRating of "" sets
        // the view GONE; both branches set visibility, so a rebound holder never keeps an old
        // state.
        if (rating != null &&  rating.isNotEmpty()) {
            ratingText.visibility = View.VISIBLE
            ratingText.text  = vo.imdbRating
        } else  {
            ratingText.visibility = View.GONE
        }

        //  release date
        val releaseDate = vo.releaseDate
        val releaseText = binding.releaseDate
        if (releaseDate != null &&  releaseDate.isNotEmpty()) {
            releaseText.visibility = View.VISIBLE
            releaseText.text  = vo.releaseDate
        } else  {
            releaseText.visibility = View.GONE
        }

        // click listener
        filmHolder.itemView.setOnClickListener(ActionClickListener(7,this,vo))

        // lastPosition only grows, so each row animates once, on first appearance; with
        // animationEnabled false, -1 is passed in place of the position.
        if (position > lastPosition) {
            ViewAnimations.animate(filmHolder.itemView,if(animationEnabled) position else -1,animationStagger)
            lastPosition = position
        }

    }


    /** Shows the films of a newly selected search group. */
    fun setNewData(list: List<FilmVO>) {
        // lastPosition is not reset here, so rows of the new list at positions already passed do
        // not animate.
        items = list
        notifyDataSetChanged()
    }
}
