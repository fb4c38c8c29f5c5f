/*
 * Creates item rows for BaseListAdapter, wrapping each ItemBinding in a MovieRowViewHolder that
 * gets the GenreClickListener callback and this adapter itself.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.GenreClickListener
import app.holders.MovieRowViewHolder
import com.obberen.app.R
import app.databinding.ItemBinding

class TextRowAdapter() : BaseListAdapter() {

    /**
     * Public counter starting at 0; the holder is given this adapter, so it can reach colorLoop.
     */
    var colorLoop:Int =0;
    var callback:GenreClickListener? = null;
    constructor(callback: GenreClickListener) : this() { this.callback = callback }
    private var binding: ItemBinding?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)
        binding =  ItemBinding.bind(root)
        return  MovieRowViewHolder(binding!!,callback!!,this)
    }
}
