/*
 * Shows a cast and crew list that can be narrowed by name: submitList stores the full list in
 * allItems and resets the filter, and filterByName derives visibleItems from it and redraws.
 * Binding writes the name, loads the photo with Glide and attaches a click listener carrying the
 * item. submitList must run before the list is counted or bound, since visibleItems is only set
 * through filterByName.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.obberen.app.models.CastCrewVO
import de.hdodenhof.circleimageview.CircleImageView
import app.databinding.CastItemBinding
import app.holders.CastItemHolder
import listeners.CastActionListener
import app.listeners.ActionClickListener
import com.obberen.app.R

class CastCrewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var listener: CastActionListener
    lateinit var allItems: List<CastCrewVO>
    var binding: CastItemBinding? = null
    /**
     * Only filterByName assigns this; it is either allItems itself or a filtered copy of it.
     */
    lateinit var visibleItems: List<CastCrewVO>

    override fun getItemCount(): Int = visibleItems.size
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Each position is its own view type, so RecyclerView recycles a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.cast_item, parent, false)
        // missingId follows the lookups, so the error names the first missing view: row_icon, then
        // row_name.
        var missingId = R.id.row_icon
        val image = ViewBindings.findChildViewById<CircleImageView>(root, R.id.row_icon)
        if (image != null) {
            missingId = R.id.row_name
            val name = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.row_name)
            if (name != null) {
                binding = CastItemBinding(root as ConstraintLayout, image, name)
                return CastItemHolder(binding!!)
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only makes CastItemHolder.
        val holder = holder as CastItemHolder
        val item = visibleItems[position]
        val binding = holder.binding
        binding.name.text = item.name
        val imageView = binding.image
        val context = imageView.context
        Glide.with(context)
            .load(item.imageUrl)
            .placeholder(R.drawable.avatar_placeholder)
            .error(R.drawable.avatar_placeholder)
            .dontAnimate()
            .into(imageView)
        holder.itemView.setOnClickListener(ActionClickListener(3, this, item))
    }

    /** Shows a new full list, unfiltered. */
    fun submitList(list: List<CastCrewVO>) {
        allItems = list
        filterByName("")
    }

    fun filterByName(query: String) {
        // A blank query such as "  " keeps the full list; otherwise matching ignores case, so
        // "ann" keeps "Joanna".
        visibleItems = if (query.isNotBlank())
            allItems.filter { it.name!!.contains(query, ignoreCase = true) }
        else
            allItems
        notifyDataSetChanged()
    }
}
