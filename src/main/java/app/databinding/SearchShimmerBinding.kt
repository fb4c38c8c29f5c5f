package app.databinding

import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Hand-written binding of search_shimmer: the shimmer placeholder shown while a search runs.
 */
class SearchShimmerBinding(val shimmerFrameLayout: ShimmerFrameLayout)
