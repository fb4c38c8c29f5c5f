/*
 * Supplies BaseListAdapter's view holders by inflating cast_item, binding it as CastItemBinding
 * and handing it to a MultiTypeHolder together with the CastActionListener passed in.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.CastActionListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.CastItemBinding

class CircleAvatarAdapter(val   delegate: CastActionListener) : BaseListAdapter() {



    private var binding: CastItemBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.cast_item, parent, false)
        binding = CastItemBinding.bind(root)
        // Every holder receives the same non-null constructor listener, so no setup is needed
        // before rows are created.
        return  MultiTypeHolder(binding!!,delegate)
    }
}
