package app.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.obberen.app.R

/**
 * Hand-written binding of toolbar_action: a Toolbar (mainView, its navigation button closes the
 * screen) with an image at its end (actionView, the theme picture).
 */
class ToolbarActionBinding(val mainView: Toolbar, val actionView: AppCompatImageView) {
    companion object {
        /**
         * The include root must be the Toolbar itself, and toolbar_action is looked up inside it.
         */
        fun bind(view: View) =
            ToolbarActionBinding(view as Toolbar, view.findViewById(R.id.toolbar_action))
    }
}
