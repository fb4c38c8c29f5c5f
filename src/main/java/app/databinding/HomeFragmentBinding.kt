package app.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

/**
 * Hand-written binding of home_fragment, built by HomeFragment.onCreateView. The root and
 * swipeRefresh are the same SwipeRefreshLayout.
 */
class HomeFragmentBinding(
    private val rootView: SwipeRefreshLayout,
    val movieTabAll: AppCompatTextView,
    val movieTabChina: AppCompatTextView,
    val movieTabBottomLy: ConstraintLayout,
    val castList: RecyclerView,
    val genreList: RecyclerView,
    val liveTvList: RecyclerView,
    val countryList: RecyclerView,
    // The continue-watching row
    val cwFeaturedList: RecyclerView,
    // The film sections, one row per film type
    val filmList: RecyclerView,
    val shimmerContent: ShimmerContentBinding,
    val homeContent: LinearLayout,
    val swipeRefresh: SwipeRefreshLayout,
    // The header links: featured live TV "see all" (HomeClickListener action 0), the
    // continue-watching "clear" (1) and the popular stars "see all" (2)
    val liveTvSeeMore: AppCompatTextView,
    val cwFeaturedClear: AppCompatTextView,
    val popularStarsSeeMore: AppCompatTextView,
    val layoutDots: LinearLayout,
    val sliderLayout: View,
    val sportLayout: View,
    val sportList: RecyclerView,
    val cwFeaturedTitle: View,
    // The continue-watching header (title and "clear")
    val cwFeaturedLayout: View,
    val highlightViewpager: ViewPager
) : ViewBinding {
    /**
     * Kotlin allows this covariant return type, so callers get a SwipeRefreshLayout without
     * casting. The other views are given to the constructor rather than looked up here.
     */
    override fun getRoot(): SwipeRefreshLayout = rootView
}
