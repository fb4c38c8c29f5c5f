package app.databinding

import android.view.View
import com.facebook.shimmer.ShimmerFrameLayout

/** Hand-written binding of shimmer_list: the loading placeholder of the live lists and recent lists. */
class ShimmerBinding(val shimmerLayout: ShimmerFrameLayout) {
    companion object {
        /** [view] is the placeholder's root, a ShimmerFrameLayout (an include of shimmer_list). */
        fun bind(view: View): ShimmerBinding = ShimmerBinding(view as ShimmerFrameLayout)
    }
}
