package app.databinding

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/** Hand-written binding of fragment_live_tv (LiveTvFragment binds it view by view). */
class FragmentLiveTvBinding(
    val root: NestedScrollView,
    val recyclerView: RecyclerView,
    val shimmer: ShimmerBinding
)
