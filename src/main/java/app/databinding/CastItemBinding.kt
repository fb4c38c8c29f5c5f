/*
 * Wraps a cast row that is already inflated and looks up row_icon and row_name inside it; bind
 * does not inflate or attach anything.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obberen.app.R

/** Cast row: round avatar and name. */
class CastItemBinding(val root: View, val image: ImageView, val name: TextView) {
    companion object {
        fun bind(view: View): CastItemBinding =
            CastItemBinding(view, view.findViewById(R.id.row_icon), view.findViewById(R.id.row_name))
    }
}
