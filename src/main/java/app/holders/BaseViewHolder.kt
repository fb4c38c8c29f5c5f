package app.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of BaseListAdapter: bind fills the row and stores its item; a tap on the row goes to onClick.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Null until set and typed Any, so readers must cast it back.
     */
    var item: Any? = null

    init {
        // The holder itself handles taps, so every row is clickable.
        itemView.setOnClickListener(this)
    }

    abstract fun bind(position: Int, data: Any)

    abstract override fun onClick(v: View)
}
