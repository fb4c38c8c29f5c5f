/*
 * Wraps the movie detail toolbar include, whose root must be the Toolbar itself, and finds the
 * favourite and action icons inside it.
 */
package app.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.obberen.app.R

/**
 * Binding of movie_detail_toolbar.xml: the toolbar with the favourite and report icons.
 */
class MovieDetailToolbarBinding(
    val toolbar: Toolbar,
    val ivFavorite: AppCompatImageView,
    val ivToolbarAction: AppCompatImageView
) {
    companion object {
        /**
         * Java callers can call bind directly, without going through Companion. If the view passed
         * in is not a Toolbar, the cast fails.
         */
        @JvmStatic
        fun bind(view: View): MovieDetailToolbarBinding = MovieDetailToolbarBinding(
            view as Toolbar,
            view.findViewById(R.id.iv_favorite),
            view.findViewById(R.id.iv_toolbar_action)
        )
    }
}
