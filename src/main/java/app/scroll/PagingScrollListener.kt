package app.scroll

import adapters.ChannelAdapter
import adapters.EpisodeAdapter
import adapters.MovieAdapter
import adapters.SeriesAdapter
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.activities.MovieListActivity
import com.obberen.app.activities.RecentWatchListActivity
import app.ui.MovieListFragment
import kotlin.math.min

/**
 * Dispatches on kind: 0 drives a FastScroller, 1, 2 and 7 page a list screen, 3 to 6 switch off
 * adapter animation; target must be the type its kind casts to or a ClassCastException is thrown.
 */
class PagingScrollListener(
    val target: Any,
    val kind: Int
) : RecyclerView.OnScrollListener() {

    /**
     * Any scroll state change, including settling or stopping, turns animation off for kinds 3 to
     * 6; other kinds ignore it.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            3 -> {
                (target as MovieAdapter).animationEnabled = false
            }
            4 -> {
                (target as SeriesAdapter).expanded = false
            }
            5 -> {
                (target as EpisodeAdapter).animateEnabled = false
            }
            6 -> {
                (target as ChannelAdapter).animateEnabled = false
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            7 -> {
                val _t = target as MovieListFragment
                Log.e("AppDebug", "onScrolled")
                val layoutManager = _t.recyclerViewPositionHelper
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.countVisibleItems()
                // False only when nothing is laid out yet (first position 0 and no visible items),
                // so an empty list does not request page 2 before page 1 arrives.
                var mAllowFirstPageRequest = !(pastVisibleItems == 0 && visibleItemCount == 0)
                val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Index of the last adapter item; with an empty adapter this is -1, which no
                // visible position can equal.
                val count = _t._binding!!.recyclerView.adapter!!.itemCount - 1

                // Request the next page once the last item is fully on screen
                if (lastVisibleItem == count && lastCompletelyVisibleItem == count && mAllowFirstPageRequest) {
                    // canLoadMore is left to the screen; this listener never clears it, so
                    // loadData must stop repeat requests while a page is in flight.
                    if (_t.canLoadMore) {
                        _t.page += 1
                        val movieAdapter = _t._binding!!.loadingLayout.progressBar
                        (movieAdapter as ProgressBar).visibility = View.VISIBLE
                        _t.loadData()
                    }
                }

                // Kind 7 returns here so the second dispatch below is skipped.
                return
            }
        }
        // Kinds 1 and 2 repeat the kind 7 paging logic for activities, reading a non-null binding
        // instead of _binding!!.
        when (kind) {
            0 -> {
                // Recompute which scrollbars are needed and where their thumbs sit
                val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                val verticalOffset = recyclerView.computeVerticalScrollOffset()
                val _t = target as FastScroller
                val verticalScrollRange = _t.recyclerView.computeVerticalScrollRange()
                val viewHeight = _t.recyclerViewHeight
                val minimumRange = _t.scrollbarMinimumRange
                // A scrollbar is shown only when the content is longer than the view and the view
                // is at least the minimum range tall.
                _t.needVerticalScrollbar = verticalScrollRange - viewHeight > 0 && viewHeight >= minimumRange
                val horizontalScrollRange = _t.recyclerView.computeHorizontalScrollRange()
                val viewWidth = _t.recyclerViewWidth
                _t.needHorizontalScrollbar = horizontalScrollRange - viewWidth > 0 && viewWidth >= minimumRange

                if (!_t.needVerticalScrollbar && !_t.needHorizontalScrollbar) {
                    // State 0 is set only on change so setState is not re-run on every scroll
                    // event.
                    if (_t.state != 0) {
                        _t.setState(0)
                    }
                } else {
                    if (_t.needVerticalScrollbar) {
                        val height = viewHeight.toFloat()
                        _t.verticalThumbCenterY =
                            ((height / 2.0f + verticalOffset) * height / verticalScrollRange).toInt()
                        // Thumb size is proportional to the visible fraction, e.g. 1000 * 1000 /
                        // 4000 = 250, capped at the view height; the integer product can overflow
                        // for very large views.
                        _t.verticalThumbHeight = min(viewHeight, viewHeight * viewHeight / verticalScrollRange)
                    }
                    if (_t.needHorizontalScrollbar) {
                        val width = viewWidth.toFloat()
                        _t.horizontalThumbCenterX =
                            ((width / 2.0f + horizontalOffset) * width / horizontalScrollRange).toInt()
                        _t.horizontalThumbWidth = min(viewWidth, viewWidth * viewWidth / horizontalScrollRange)
                    }
                    // Only states 0 and 1 move to 1; any other state is kept so scrolling does not
                    // interrupt it.
                    if (_t.state == 0 || _t.state == 1) {
                        _t.setState(1)
                    }
                }
            }
            1 -> {
                val _t = target as MovieListActivity
                Log.e("AppDebug", "onScrolled")
                val layoutManager = _t.recyclerViewPositionHelper
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.countVisibleItems()
                var mAllowFirstPageRequest = !(pastVisibleItems == 0 && visibleItemCount == 0)
                val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val count = _t.binding.recyclerView.adapter!!.itemCount - 1

                if (lastVisibleItem == count && lastCompletelyVisibleItem == count && mAllowFirstPageRequest) {
                    if (_t.canLoadMore) {

                        _t.page += 1
                        val movieAdapter = _t.binding.loadingLayout.progressBar
                        (movieAdapter as ProgressBar).visibility = View.VISIBLE
                        _t.loadData()
                    }
                }
            }
            2 -> {
                val _t = target as RecentWatchListActivity
                Log.e("AppDebug", "onScrolled")
                val layoutManager = _t.recyclerViewPositionHelper
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = layoutManager.countVisibleItems()
                var mAllowFirstPageRequest = !(pastVisibleItems == 0 && visibleItemCount == 0)
                val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val count = _t.binding.recyclerView.adapter!!.itemCount - 1

                if (lastVisibleItem == count && lastCompletelyVisibleItem == count && mAllowFirstPageRequest) {
                    if (_t.canLoadMore) {

                        _t.page += 1
                        val movieAdapter = _t.binding.loadingLayout.progressBar
                        (movieAdapter as ProgressBar).visibility = View.VISIBLE
                        _t.loadData()
                    }
                }
            }
        }
    }
}
