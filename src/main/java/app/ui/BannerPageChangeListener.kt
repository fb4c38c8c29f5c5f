package app.ui

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obberen.app.R
import com.obberen.app.fragments.HomeFragment

/**
 * Keeps the home banner dots in step with the slider: the dot of the selected page shows
 * selected_vip, the others non_selected_vip.
 */
class BannerPageChangeListener(
    private val count: Int,
    private val dots: Array<ImageView?>,
    private val fragment: HomeFragment
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        // The loop runs to count, not dots.size; getOrNull skips indexes past the array and null
        // slots.
        for (i in 0 until count) {
            val drawable = if (i == position) R.drawable.selected_vip else R.drawable.non_selected_vip
            // A fresh drawable is fetched for every dot on each page change.
            dots.getOrNull(i)?.setImageDrawable(ContextCompat.getDrawable(fragment.mContext, drawable))
        }
    }
}
