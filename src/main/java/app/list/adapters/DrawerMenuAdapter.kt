/*
 * Builds drawer rows for BaseListAdapter: each new holder inflates R.layout.activity, binds it as
 * RowBinding and becomes a MultiTypeHolder with the menu callback and a 0 argument.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listeners.MenuClickListener
import app.holders.MultiTypeHolder
import com.obberen.app.R
import app.databinding.RowBinding

class DrawerMenuAdapter : BaseListAdapter() {

    /**
     * Must be assigned before the list creates its first row; onCreateViewHolder unwraps it with
     * !! and throws NullPointerException while it is null.
     */
    var callback:MenuClickListener? = null;
    private var binding: RowBinding?=null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val root = LayoutInflater.from(parent.context).inflate(R.layout.activity, parent, false)
        binding = RowBinding.bind(root)
        // The Byte picks view type 4, the drawer row whose id 11 carries the dark-mode switch.
        return  MultiTypeHolder(binding!!,callback!!, 0)
    }
}
