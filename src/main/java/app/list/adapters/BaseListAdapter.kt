/*
 * Shared base for adapters backed by one untyped item list: the setters swap the whole list and
 * redraw, and binding hands position and item to a BaseViewHolder, so subclasses only create
 * holders, which must be BaseViewHolder instances.
 */
package app.list.adapters

import androidx.recyclerview.widget.RecyclerView
import app.holders.BaseViewHolder

abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale by setItems, never changed in place.
     */
    var items: List<Any> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position, items[position])
    }

    /**
     * JvmName avoids a JVM signature clash with the generated setter of items.
     */
    @JvmName("replaceItems")
    fun setItems(newData: List<Any?>) {
        @Suppress("UNCHECKED_CAST")
        items = newData as List<Any>
        notifyDataSetChanged()
    }

    fun setData(newData: List<Any?>) = setItems(newData)
    fun setNewData(newData: List<Any?>) = setItems(newData)
    fun clear() = setItems(emptyList())
}
