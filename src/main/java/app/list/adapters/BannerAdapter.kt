/*
 * Feeds the home banner ViewPager from a list of BannerVO. setData swaps the list and makes the
 * pager rebuild. instantiateItem inflates one page per position, adds it to the container and
 * returns that view as the page's key. destroyItem removes the view again. Each page loads its
 * image with Glide and passes taps, with this adapter and its banner, to ActionClickListener.
 */
package app.list.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.listeners.ActionClickListener
import com.bumptech.glide.Glide
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.fragments.HomeFragment
import com.obberen.app.models.BannerVO

/**
 * The home banner slider's pages: one banner image (with its title) per page. A tap goes through
 * ActionClickListener kind 4, which opens the detail screen of a "movie" banner.
 */
class BannerAdapter(val context: MainActivity, val fragment: HomeFragment) : PagerAdapter() {

    /**
     * Starts empty, so getCount is 0 and the pager shows no pages until setData is called.
     */
    private var items: List<BannerVO> = ArrayList()

    fun setData(list: List<BannerVO>) {
        // The list is kept as given; notifyDataSetChanged makes the pager ask for the count and
        // the pages again.
        items = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    /**
     * The key of a page is the view that instantiateItem returns, so identity is the right test.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = items[position]
        val page = LayoutInflater.from(context).inflate(R.layout.home_banner_item, container, false)
        val image = page.findViewById<ImageView>(R.id.banner_image)
        page.findViewById<TextView>(R.id.banner_title).text = banner.title
        // The placeholder is shown while the image loads and stays if the load fails.
        Glide.with(context).load(banner.imageUrl).placeholder(R.drawable.home_banner_placeholder)
            .error(R.drawable.home_banner_placeholder).into(image)
        page.setOnClickListener(ActionClickListener(4, this, banner))
        // The pager shows only views added to the container here.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned, so the cast holds.
        container.removeView(obj as View)
    }
}
