/*
 * Binds a clickable title row in one of two modes fixed by the constructor. With a SearchListener
 * it shows a SearchFilmParentVO and, on click, hands it to the search activity; with a
 * FilmClickListener it shows a FilmParentVO and reports clicks to that listener. bind must run
 * before a click so that item holds the row's object. The selected flag picks between chip-style
 * and season-style highlight drawables.
 */
package app.holders

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import app.databinding.ItemBinding
import listeners.FilmClickListener
import listeners.SearchListener
import com.obberen.app.R
import com.obberen.app.activities.SearchActivity
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.SearchFilmParentVO

/**
 * Selectable title row used for search result groups and film parents.
 */
class FilmTitleViewHolder : BaseViewHolder {
    private var binding: ItemBinding
    /**
     * Held as Any so one holder serves both listener types, and onClick and bind branch on its
     * runtime type; an object implementing both interfaces takes the SearchListener branch because
     * it is tested first.
     */
    private val delegate: Any
    /**
     * Text color for an unselected title, read once from the row's context.
     */
    private val defaultColor: Int

    constructor (binding: ItemBinding, delegate: FilmClickListener) : super(binding.root) {
        this.binding = binding
        this.delegate = delegate
        defaultColor = ContextCompat.getColor(binding.root.context, R.color.colorGrayLight)
    }

    constructor(binding: ItemBinding, delegate: SearchListener) : super(binding.root) {
        this.binding = binding
        this.delegate = delegate
        defaultColor = ContextCompat.getColor(binding.root.context, R.color.colorGrayLight)
    }

    override fun onClick(v: View) {
        when (delegate) {
            is SearchListener -> {
                (item as SearchFilmParentVO?)?.let {
                    // The SearchListener must be a SearchActivity here, or this cast throws
                    // ClassCastException.
                    val activity = delegate as SearchActivity
                    activity.searchParentVO = it
                    activity.updateSearchResults()
                }

            }
            is FilmClickListener -> {
                (item as FilmParentVO?)?.let { delegate.onFilmParentClick(it) }
            }
            else -> {
            }
        }

    }

    override fun bind(position: Int, data: Any) {
        when (delegate) {
            is SearchListener -> {
                this.item = data as SearchFilmParentVO
                binding.title.text = data.headerTitle

                val highLighted = data.isSelected
                // Both branches set background and text color, so a recycled holder never keeps
                // the highlight of an earlier item.
                binding.title.apply {
                    if (highLighted) {
                        background = ContextCompat.getDrawable(binding.root.context, R.drawable.bg_chip_selected)
                        setTextColor(Color.WHITE)
                    } else {
                        setBackgroundResource(android.R.color.transparent)
                        setTextColor(defaultColor)
                    }
                }
            }
            is FilmClickListener -> {
                this.item = data as FilmParentVO
                binding.title.text = data.headerTitle
                val highLighted = data.isSelected
                val root = binding.root
                binding.title.apply {
                    if (highLighted) {
                        background = ContextCompat.getDrawable(root.context, R.drawable.bg_season_select)
                        setTextColor(Color.WHITE)
                    } else {
                        // Unlike search mode, an unselected film parent keeps a drawable
                        // background rather than a transparent one.
                        background = ContextCompat.getDrawable(root.context, R.drawable.bg_seasons)
                        setTextColor(defaultColor)
                    }

                }

            }
            else -> {
            }
        }

    }


}
