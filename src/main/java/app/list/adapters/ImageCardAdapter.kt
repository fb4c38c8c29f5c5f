/*
 * Creates image_card rows for BaseListAdapter, each wrapped in a MultiTypeHolder bound to the
 * genre click callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.GenreClickListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.ImageCardBinding

/**
 * Adapter whose rows inflate the image_card layout and get a MultiTypeHolder wired to callback.
 */
class ImageCardAdapter : BaseListAdapter() {
    /**
     * Must be set before any row is created; onCreateViewHolder unwraps it with !!, throwing
     * NullPointerException while it is null.
     */
    var callback:GenreClickListener? = null;
    private var binding:ImageCardBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val p = LayoutInflater.from(parent.context).inflate(R.layout.image_card, parent, false)
        binding = ImageCardBinding.bind(p)
        return  MultiTypeHolder(binding!!, callback!!)
    }
}
