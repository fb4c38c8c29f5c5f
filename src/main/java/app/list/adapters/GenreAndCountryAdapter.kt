/*
 * Shows genre or country tiles from a caller-filled list of GenreAndCountryVO in film_item cards.
 * filterType picks the look: "all_genre" shows only the allIcon image, and anything else shows a
 * title, a badge image and a rotating background. Clicks go to an ActionClickListener built with
 * this adapter and the item, and rows animate the first time a higher position is bound.
 */
package app.list.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat.getDrawable
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import app.holders.FilmItemHolder
import listeners.GenreClickListener
import app.listeners.ActionClickListener
import com.bumptech.glide.Glide
import com.obberen.app.R
import com.obberen.app.activities.GenreAndCountryListActivity
import app.databinding.FilmItemBinding
import com.obberen.app.models.GenreAndCountryVO
import app.scroll.PagingScrollListener
import app.ui.ViewAnimations

class GenreAndCountryAdapter(delegate: GenreAndCountryListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    val activity: GenreClickListener = delegate
    /**
     * Compared only against "all_genre"; the default empty string selects the titled-card look.
     */
    var filterType:String = ""
    private var colorIndex =0
    private var binding: FilmItemBinding? =null
    val items:ArrayList<GenreAndCountryVO>  = ArrayList()

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return  items.size
    }
    private var lastPosition = -1
    var animationEnabled = true;
    private val animationStagger = 2;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.film_item, parent, false)

        binding = FilmItemBinding.bind(view)

        return  FilmItemHolder(binding!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vo:GenreAndCountryVO = items[position]
        val binding = (holder as FilmItemHolder).binding

        val isAllFilter = filterType== "all_genre";

        if (!isAllFilter) {
            binding.title.visibility = View.VISIBLE
            binding.badge.visibility = View.VISIBLE
            binding.allIcon.visibility =View.GONE

            // image
            Glide.with(binding.card).load(vo.imageUrl)
                .placeholder(R.drawable.ic_movie2_logo).error(R.drawable.ic_movie2_logo)
                .into(binding.badge as ImageView)

            // title
            binding.title.text = vo.name

            // layout background
            val card = binding.card
            val context = card.getContext()


            @DrawableRes val sequentialBgColors = intArrayOf(
                R.drawable.live_item_bg_1,
                R.drawable.live_item_bg_2,
                R.drawable.live_item_bg_3,
                R.drawable.live_item_bg_4,
                R.drawable.live_item_bg_5,
                R.drawable.live_item_bg_6,
                R.drawable.live_item_bg_7
            )

            // Cycles through the seven backgrounds in bind order, not by position: after indices 0
            // to 6, the eighth titled card wraps back to live_item_bg_1, and a row rebound after
            // scrolling may get a different colour.
            if (colorIndex  >= 7) colorIndex  = 0

            @DrawableRes val bgRes:Int = sequentialBgColors[colorIndex]
            colorIndex ++


            val bgDrawable: Drawable? = getDrawable(context,bgRes)

            binding.layout.background = bgDrawable
        } else {
            // The all-genre look neither sets a background nor advances colorIndex.
            binding.title.visibility = View.GONE
            binding.badge.visibility = View.GONE
            binding.allIcon.visibility =View.VISIBLE


            Glide.with(binding.card)
                .load(vo.imageUrl)
                .placeholder(R.drawable.ic_movie2_logo)
                .error(R.drawable.ic_movie2_logo)
                .into(binding.allIcon)
        }


        // Click Listener
        binding.root.setOnClickListener(ActionClickListener(6,this,vo))


        // Animate
        if (position > lastPosition) {
            // Only positions above lastPosition, which starts at -1, animate, so once rows 0 to 5
            // have been shown, scrolling back to 3 skips the effect; with animationEnabled false,
            // -1 is passed in place of the position.
            ViewAnimations.animate(binding.root,if(animationEnabled) position else -1,animationStagger)
            lastPosition = position
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Adds a new PagingScrollListener, built with this adapter and 5, each time the adapter is
        // attached.
        recyclerView.addOnScrollListener(PagingScrollListener(this, 5))
    }


}
