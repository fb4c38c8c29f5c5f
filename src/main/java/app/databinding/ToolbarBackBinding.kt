/*
 * Binds the back toolbar include. It checks that both required children exist and throws an error
 * naming the first one that is missing.
 */
package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings
import com.obberen.app.R

/**
 * Hand-written binding of toolbar_back: a Toolbar (its navigation button closes the screen) with
 * the back arrow image drawn over that button.
 */
class ToolbarBackBinding(
    val root: FrameLayout,
    val toolbar: Toolbar,
    val backIcon: AppCompatImageView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ToolbarBackBinding {
            // The id holds the last id that was looked up, so the exception names the missing
            // view. For example, if the toolbar is found but back_icon is not, the message names
            // back_icon.
            var id = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, id)
            if (toolbar != null) {
                id = R.id.back_icon
                val backIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                if (backIcon != null) {
                    // The root of the include must be a FrameLayout, otherwise the cast fails.
                    return ToolbarBackBinding(view as FrameLayout, toolbar, backIcon)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
