package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBinding
import app.holders.FilmTitleViewHolder
import listeners.FilmClickListener
import com.obberen.app.R

/**
 * Season chips on Movie Detail: rows inflate item_text into a FilmTitleViewHolder wired to a
 * FilmClickListener (a tap calls onFilmParentClick with the season).
 */
class SeasonAdapter(val delegate: FilmClickListener) : BaseListAdapter() {

    /**
     * Each row gets a fresh ItemBinding, and every holder shares the delegate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        // The delegate comes from the constructor and is never null, so this needs no null check.
        return FilmTitleViewHolder(ItemBinding.bind(root), delegate)
    }
}
