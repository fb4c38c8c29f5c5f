/*
 * Creates menu rows from row_menu with an icon, a title and a description, on top of
 * BaseListAdapter's list handling; each holder gets the binding and the menu callback.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.RowBinding
import app.holders.MultiTypeHolder
import listeners.MenuClickListener
import com.obberen.app.R

/**
 * Adapter for rows with an icon and two texts.
 */
class ImageTextPairAdapter : BaseListAdapter() {

    /**
     * Must be set before the first row is created, as onCreateViewHolder reads it with !!.
     */
    var callback: MenuClickListener? = null
    /**
     * Overwritten on each onCreateViewHolder call.
     */
    var binding: RowBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_menu, parent, false)
        // missingId names the current lookup, so the first absent view of row_icon, row_title,
        // row_desc and view_line is reported; view_line is only checked, not kept.
        var missingId = R.id.row_icon
        val icon = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.row_icon)
        if (icon != null) {
            missingId = R.id.row_title
            val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_title)
            if (firstText != null) {
                missingId = R.id.row_desc
                val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_desc)
                if (secondText != null) {
                    missingId = R.id.view_line
                    if (ViewBindings.findChildViewById<View>(root, R.id.view_line) != null) {
                        binding = RowBinding(root as ConstraintLayout, icon, firstText, secondText)
                        return MultiTypeHolder(binding!!, callback!!)
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
