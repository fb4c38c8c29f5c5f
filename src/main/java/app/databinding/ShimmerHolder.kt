package app.databinding

import com.facebook.shimmer.ShimmerFrameLayout

/** The shimmer placeholder of fragment_movie_list, shown while the first page loads. */
class ShimmerHolder(val shimmerViewContainer: ShimmerFrameLayout)
