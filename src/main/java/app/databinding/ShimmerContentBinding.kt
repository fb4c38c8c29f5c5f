package app.databinding

import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Hand-written binding of the home loading placeholder (shimmer_content_rl in home_fragment).
 */
class ShimmerContentBinding(val shimmerViewContainer: ShimmerFrameLayout)
