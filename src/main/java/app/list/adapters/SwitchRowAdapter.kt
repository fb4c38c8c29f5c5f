/*
 * Creates setting rows from row_setting with an icon, a switch, a title and a description, over
 * BaseListAdapter's list handling. Each holder gets the binding and the menu callback, and
 * hideLoading redraws every row through notifyDataSetChanged.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.FilmItemBinding
import app.holders.MultiTypeHolder
import listeners.MenuClickListener
import com.obberen.app.R

/**
 * Adapter for rows with an icon, a switch and two texts.
 */
class SwitchRowAdapter() : BaseListAdapter() {

    /**
     * Set by the secondary constructor or afterwards; a null here throws when the first row is
     * created, since onCreateViewHolder reads it with !!.
     */
    var callback: MenuClickListener? = null
    constructor(callback: MenuClickListener) : this() { this.callback = callback }
    /**
     * Overwritten on each onCreateViewHolder call, so it keeps the binding of the last created
     * row.
     */
    var binding: FilmItemBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_setting, parent, false)
        // Lookups run row_icon, row_switch, row_title, row_desc, view_line, each stored first in
        // missingId so the exception names the one not found; view_line is only checked for
        // presence, not passed to the binding.
        var missingId = R.id.row_icon
        val icon = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.row_icon)
        if (icon != null) {
            missingId = R.id.row_switch
            val switchView = ViewBindings.findChildViewById<SwitchCompat>(root, R.id.row_switch)
            if (switchView != null) {
                missingId = R.id.row_title
                val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_title)
                if (firstText != null) {
                    missingId = R.id.row_desc
                    val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_desc)
                    if (secondText != null) {
                        missingId = R.id.view_line
                        if (ViewBindings.findChildViewById<View>(root, R.id.view_line) != null) {
                            binding = FilmItemBinding(root as ConstraintLayout, icon, switchView, firstText, secondText)
                            return MultiTypeHolder(binding!!, callback!!)
                        }
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /** The rows have no loader of their own: redraws them, which resets each switch to its stored setting. */
    fun hideLoading() = notifyDataSetChanged()
}
