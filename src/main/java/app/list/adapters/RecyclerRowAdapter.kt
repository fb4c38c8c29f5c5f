/*
 * Creates rows for BaseListAdapter by inflating actor_list, binding it as TitledRowBinding and
 * wrapping it in a MovieRowViewHolder with the LiveTvListener callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.LiveTvListener
import app.holders.MovieRowViewHolder
import com.obberen.app.R
import app.databinding.TitledRowBinding

class RecyclerRowAdapter() : BaseListAdapter() {

    var callback:LiveTvListener? = null;
    /**
     * The no-argument constructor leaves callback null; it must then be assigned before the first
     * row is created, or the !! in onCreateViewHolder throws.
     */
    constructor(callback: LiveTvListener) : this() { this.callback = callback }
    private var binding: TitledRowBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.actor_list, parent, false)
        binding = TitledRowBinding.bind(root)
        return  MovieRowViewHolder(binding!!,callback!!)
    }

}
