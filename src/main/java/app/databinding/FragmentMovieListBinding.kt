package app.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Hand-written binding of fragment_movie_list (MovieListFragment binds it view by view). */
class FragmentMovieListBinding(
    val root: View,
    val emptyView: AppCompatTextView,
    val pagerLoading: ProgressBarBinding,
    val filmList: RecyclerView,
    val shimmerViewContainer: ShimmerHolder,
    val swipeRefresh: SwipeRefreshLayout
)
