package app.ui

import android.os.Handler
import app.databinding.HomeFragmentBinding
import com.obberen.app.fragments.HomeFragment

/**
 * Moves the home banner slider one page on (wrapping to the first) every [timeout] ms. It stops
 * when the fragment's view is gone or when a newer auto-scroll (a reload) replaces it, and skips
 * a turn while the user drags the slider.
 */
class BannerAutoScrollRunnable(
    private val binding: HomeFragmentBinding,
    private val fragment: HomeFragment,
    private val handler: Handler,
    private val timeout: Long
) : Runnable {

    /**
     * Registering in init makes any older runnable for this fragment stop at its next run.
     */
    init {
        fragment.autoScroll = this
    }

    override fun run() {
        if (fragment.binding !== binding || fragment.autoScroll !== this) return
        val count = binding.highlightViewpager.adapter?.count ?: 0
        if (count > 0 && !fragment.isDragging) {
            // With 3 pages, index 2 wraps to 0.
            binding.highlightViewpager.currentItem = (binding.highlightViewpager.currentItem + 1) % count
        }
        // It reposts even on a skipped turn, so dragging only delays the scroll.
        handler.postDelayed(this, timeout)
    }
}
