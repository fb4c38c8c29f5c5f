/*
 * Creates item_2image rows for BaseListAdapter, bound as ItemBinding and wrapped in a
 * MultiTypeHolder with the QualityClickListener callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.QualityClickListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.ItemBinding

class TwoImageRowAdapter : BaseListAdapter() {


    /**
     * Must be set before the first row is created; while it is null, the !! in onCreateViewHolder
     * throws NullPointerException.
     */
    var callback:QualityClickListener? = null;
    private var binding: ItemBinding?=null;


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_2image, parent, false)
        binding = ItemBinding.bind(root)
        return  MultiTypeHolder(binding!!,callback!!)
    }
}
