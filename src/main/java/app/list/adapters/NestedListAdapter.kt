package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.ActivityBinding
import app.holders.MovieRowViewHolder
import listeners.FilmClickListener

/**
 * Adapter for rows holding a nested list under two texts.
 */
class NestedListAdapter : BaseListAdapter() {

    /**
     * Read once per holder at creation; may still be null then.
     */
    var callback: FilmClickListener? = null
    var binding: ActivityBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(2131558496, parent, false)
        // Updated ahead of each lookup so the message names the first missing child.
        var missingId = 2131362362
        // The nested list is stored in the binding for the holder to fill.
        val list = ViewBindings.findChildViewById<RecyclerView>(root, 2131362362)
        if (list != null) {
            missingId = 2131362537
            val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362537)
            if (firstText != null) {
                missingId = 2131362522
                val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362522)
                if (secondText != null) {
                    // Requires a ConstraintLayout root; any other type throws ClassCastException.
                    binding = ActivityBinding(root as ConstraintLayout, list, firstText, secondText)
                    return MovieRowViewHolder(binding!!, callback!!)
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
