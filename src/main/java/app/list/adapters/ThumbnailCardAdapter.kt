/*
 * Creates live_tv_item rows for BaseListAdapter, bound as LiveTvItemBinding and wrapped in a
 * MultiTypeHolder with the LiveTvListener callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.LiveTvListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.LiveTvItemBinding

class ThumbnailCardAdapter : BaseListAdapter() {


    /**
     * No constructor sets this; assign it before the first row is created, since
     * onCreateViewHolder unwraps it with !!.
     */
    var callback:LiveTvListener? = null;

    private var binding: LiveTvItemBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.live_tv_item, parent, false)
        binding = LiveTvItemBinding.bind(root)
        return  MultiTypeHolder(binding!!,callback!!)
    }
}
