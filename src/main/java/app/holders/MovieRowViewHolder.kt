/*
 * Binds four row kinds, chosen by the binding a constructor received: a film card, a film-parent
 * row with a nested grid, a colored genre/country chip, and a live TV row with nested cards. bind
 * stores the data in item and fills the views; onClick then casts item and delegate back to the
 * types that match the binding and calls the listener. Genre chips and film cards share state with
 * their owning adapter: a rotating color index and the last animated position.
 */
package app.holders

import android.view.View
import androidx.core.content.ContextCompat
import app.list.adapters.BaseListAdapter
import app.list.adapters.CardWithTitleAdapter
import app.list.adapters.FilmGridAdapter
import app.list.adapters.TextRowAdapter
import app.databinding.RowBinding
import app.databinding.TitledRowBinding
import app.databinding.FilmCardBinding
import app.databinding.ItemBinding
import listeners.FilmClickListener
import listeners.GenreClickListener
import listeners.LiveTvListener
import app.ui.ViewAnimations
import com.bumptech.glide.Glide
import com.obberen.app.R
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.LiveTvParentVO

class MovieRowViewHolder : BaseViewHolder {

    private val delegate: Any
    /**
     * Set by the genre and film card constructors to the owning adapter; for film-parent and live
     * TV rows, bind replaces it with a new nested adapter.
     */
    private var adapter: BaseListAdapter? = null

    /**
     * The runtime type of this object, not of delegate, selects the branch in bind and onClick;
     * each constructor pairs it with a matching delegate type.
     */
    private val binding: Any

    constructor(binding: TitledRowBinding, delegate: LiveTvListener) : super(binding.root) {
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: RowBinding, delegate: FilmClickListener) : super(binding.root) {
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: ItemBinding, delegate: GenreClickListener, adapter: TextRowAdapter) : super(binding.root) {
        this.binding = binding
        this.delegate = delegate
        this.adapter = adapter

    }

    /**
     * The card view, not the binding root, is passed to the base holder.
     */
    constructor(binding: FilmCardBinding, delegate: FilmClickListener, adapter: FilmGridAdapter) : super(binding.card) {
        this.binding = binding
        this.delegate = delegate
        this.adapter = adapter
    }


    override fun onClick(v: View) {
        // TitledRowBinding has no case here, so a click on a live TV row itself reaches no
        // listener.
        when (binding) {
            is FilmCardBinding ->
                (item as FilmVO?)?.let { (delegate as FilmClickListener).onFilmClick(it) }
            is RowBinding ->
                (item as FilmParentVO?)?.let { (delegate as FilmClickListener).onFilmParentClick(it) }
            is ItemBinding ->
                (item as GenreAndCountryVO?)?.let { (delegate as GenreClickListener).onGenreClick(it) }
            else -> {
            }
        }
    }


    override fun bind(position: Int, data: Any) {
        when (binding) {
            is FilmCardBinding -> {
                this.item = data as FilmVO
                binding.title.text = data.name
                Glide.with(binding.card)
                        .load(data.thumbnailUrl)
                        .error(R.drawable.logo_movie_load)
                        .into(binding.poster)

                // A label is shown for a field that is set and hidden for a null one, so a recycled
                // holder keeps no label of its previous film.
                data.imdbRating?.let {
                    binding.rating.visibility = View.VISIBLE
                    binding.rating.text = it
                }
                if (data.imdbRating == null) binding.rating.visibility = View.GONE

                data.releaseDate?.let {
                    binding.releaseDate.visibility = View.VISIBLE
                    binding.releaseDate.text = it
                }
                if (data.releaseDate == null) binding.releaseDate.visibility = View.GONE



                data.videoQuality?.let {
                    binding.quality.visibility = View.VISIBLE
                    binding.quality.text = it
                }
                if (data.videoQuality == null) binding.quality.visibility = View.GONE
                val filmAdapter = adapter as FilmGridAdapter
                // Animate an item only the first time a position beyond the last animated one is bound.
                if (position > filmAdapter.lastAnimatedPosition) {
                    // For example, with lastAnimatedPosition 5, binding position 6 animates and
                    // raises it to 6, while rebinding position 3 does not; when animation is
                    // disabled, -1 is passed instead of the position.
                    ViewAnimations.animate(binding.card, if (filmAdapter.animationEnabled) position else -1, filmAdapter.columnCount)
                    // Raising lastAnimatedPosition means scrolling back up binds lower positions
                    // that are not animated again.
                    filmAdapter.lastAnimatedPosition = position
                }
            }
            is RowBinding -> {
                this.item = data as FilmParentVO
                // The type label is shown only for a non-empty filmType; its text is not set here.
                if (!data.filmType.isNullOrEmpty())
                    binding.typeLabel.visibility = View.VISIBLE
                else
                    binding.typeLabel.visibility = View.GONE
                binding.title.text = data.headerTitle
                // A fresh FilmGridAdapter is made on every bind, so a recycled row drops the
                // previous parent's items; setItems throws if movieList is null.
                adapter = FilmGridAdapter(delegate as FilmClickListener)
                binding.recycler.adapter = adapter
                (adapter as FilmGridAdapter).setItems(data.movieList!!)
            }
            is ItemBinding -> {
                this.item = data as GenreAndCountryVO
                binding.title.text = data.name
                val context = binding.root.context
                // Seven gradients, indexed by the adapter's shared colorLoop.
                val gradients = intArrayOf(R.drawable.gradient_orange, R.drawable.gradient_blue, R.drawable.gradient_green, R.drawable.gradient_orange_one, R.drawable.gradient_voilet, R.drawable.gradient_purple, R.drawable.gradient_red)
                (adapter as TextRowAdapter).apply {
                    // colorLoop lives on the adapter and advances on each bind, so colors follow
                    // bind order, not position: after index 6 is used, colorLoop is 7, and the
                    // next bind resets it to 0 and shows the first gradient again.
                    if (colorLoop >= 7)
                        colorLoop = 0
                }
                binding.title.background = ContextCompat.getDrawable(context, gradients[(adapter as TextRowAdapter).colorLoop])
                (adapter as TextRowAdapter).colorLoop++
            }
            is TitledRowBinding -> {
                this.item = data as LiveTvParentVO
                binding.title.text = data.headerTitle
                // As with film-parent rows, a new CardWithTitleAdapter is made on each bind, and
                // tvList must be non-null.
                adapter = CardWithTitleAdapter(delegate as LiveTvListener)
                binding.recycler.adapter = adapter
                (adapter as CardWithTitleAdapter).setItems(data.tvList!!)
            }
        }

    }
}
