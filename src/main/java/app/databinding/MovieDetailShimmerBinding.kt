package app.databinding

import android.view.View
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Binding of movie_detail_shimmer.xml: the placeholder shown while the detail loads.
 */
class MovieDetailShimmerBinding(val shimmerView: ShimmerFrameLayout) {
    companion object {
        /**
         * The passed view must be the ShimmerFrameLayout itself; anything else throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): MovieDetailShimmerBinding = MovieDetailShimmerBinding(view as ShimmerFrameLayout)
    }
}
