package app.databinding

import android.view.View
import android.widget.ProgressBar

/** Hand-written binding of film_pager_loading: the small progress bar shown while a next page loads. */
class ProgressBarBinding(val pagerLoadingView: ProgressBar) {
    companion object {
        /**
         * The pager_loading include root must itself be a ProgressBar, or the cast throws.
         */
        fun bind(view: View): ProgressBarBinding = ProgressBarBinding(view as ProgressBar)
    }
}
