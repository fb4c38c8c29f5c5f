/*
 * Creates item_text rows for BaseListAdapter, binding them as ItemBinding and wrapping them in a
 * FilmTitleViewHolder with the SearchListener callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.SearchListener
import app.holders.FilmTitleViewHolder
import com.obberen.app.R
import app.databinding.ItemBinding

class SimpleTextAdapter() : BaseListAdapter() {

    var callback: SearchListener? = null;
    /**
     * With the no-argument constructor, callback stays null and must be set before the first row
     * is created, or the !! in onCreateViewHolder throws.
     */
    constructor(callback: SearchListener) : this() { this.callback = callback }
    private var binding: ItemBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = R.layout.item_text
        val root = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        binding = ItemBinding.bind(root)
        return  FilmTitleViewHolder(binding!!,callback!!)
    }
}
