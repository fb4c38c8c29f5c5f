/*
 * Creates player rows from row_player with a check image, a second image and a name, leaving list
 * handling to BaseListAdapter; each holder gets the binding and the player callback.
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
import app.holders.MultiTypeHolder
import listeners.PlayerSelectListener
import app.databinding.RowBinding
import com.obberen.app.R

/**
 * Adapter for rows with two images and a title.
 */
class ImageTextRowAdapter : BaseListAdapter() {

    /**
     * Required before the first row is created, as onCreateViewHolder reads it with !!.
     */
    var callback: PlayerSelectListener? = null
    /**
     * Holds the binding of the last created row; each new row replaces it.
     */
    var binding: RowBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_player, parent, false)
        // The root cast runs before any lookup, so a root that is not a ConstraintLayout fails
        // with ClassCastException first.
        val layout = root as ConstraintLayout
        // missingId is advanced before each lookup, so the exception names the first absent view;
        // view_line is checked but not kept.
        var missingId = R.id.row_check
        val firstImage = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.row_check)
        if (firstImage != null) {
            missingId = R.id.secondary_image
            val secondImage = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.secondary_image)
            if (secondImage != null) {
                missingId = R.id.row_player_name
                val title = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_player_name)
                if (title != null) {
                    missingId = R.id.view_line
                    if (ViewBindings.findChildViewById<View>(root, R.id.view_line) != null) {
                        binding = RowBinding(layout, firstImage, secondImage, title)
                        return MultiTypeHolder(binding!!, callback!!)
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
