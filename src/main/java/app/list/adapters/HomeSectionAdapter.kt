package app.list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.obberen.app.fragments.HomeFragment
import app.databinding.FilmItemBinding
import app.holders.MultiTypeHolder

/**
 * Adapter for the film tiles of a home section; its holders get the owning [HomeFragment].
 */
class HomeSectionAdapter : BaseListAdapter() {

    /**
     * Handed to each holder at creation, so set it before rows are built.
     */
    var fragment: HomeFragment? = null
    var binding: FilmItemBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(2131558494, parent, false)
        var missingId = 2131362151
        val image = ViewBindings.findChildViewById<ImageView>(root, 2131362151)
        if (image != null) {
            missingId = 2131362158
            // The second image must exist but is not kept in the binding.
            if (ViewBindings.findChildViewById<ImageView>(root, 2131362158) != null) {
                missingId = 2131362531
                val firstText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362531)
                if (firstText != null) {
                    missingId = 2131362535
                    val secondText = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362535)
                    if (secondText != null) {
                        missingId = 2131362519
                        val title = ViewBindings.findChildViewById<AppCompatTextView>(root, 2131362519)
                        if (title != null) {
                            // Requires a MaterialCardView root; any other root type throws
                            // ClassCastException.
                            binding = FilmItemBinding(root as MaterialCardView, image, firstText, secondText, title)
                            // The fragment may still be null here if it was not assigned first.
                            return MultiTypeHolder(binding!!, fragment!!)
                        }
                    }
                }
            }
        }
        // A required child view is missing from the inflated layout
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }
}
