/*
 * Wraps a live TV card that is already inflated and looks up row_poster and row_name inside it;
 * bind does not inflate or attach anything.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obberen.app.R

/** Live TV channel card: logo and name. */
class LiveTvItemBinding(val root: View, val image: ImageView, val name: TextView) {
    companion object {
        fun bind(view: View): LiveTvItemBinding =
            LiveTvItemBinding(view, view.findViewById(R.id.row_poster), view.findViewById(R.id.row_name))
    }
}
