package app.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.obberen.app.R

/** Hand-written binding of toolbar: a Toolbar with a back button and the theme icon. */
class ToolbarBinding(val root: View, val toolbar: Toolbar, val themeIcon: AppCompatImageView) {
    companion object {
        /**
         * Both ids are looked up under the include root, which need not itself be the Toolbar.
         */
        fun bind(view: View): ToolbarBinding =
            ToolbarBinding(view, view.findViewById(R.id.list_toolbar), view.findViewById(R.id.theme_icon))
    }
}
