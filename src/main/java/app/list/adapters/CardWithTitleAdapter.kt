/*
 * Creates rows for BaseListAdapter by inflating live_tv_item_small, binding it as
 * LiveTvItemBinding and wrapping it in a MultiTypeHolder tied to the listener given at
 * construction.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.LiveTvListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.LiveTvItemBinding

class CardWithTitleAdapter(val  delegate:LiveTvListener) : BaseListAdapter() {



    private var binding: LiveTvItemBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.live_tv_item_small, parent, false)
        binding = LiveTvItemBinding.bind(root)
        // delegate comes from the constructor and cannot be null, so nothing has to be set before
        // the list creates its rows.
        return  MultiTypeHolder(binding!!,delegate)
    }
}
