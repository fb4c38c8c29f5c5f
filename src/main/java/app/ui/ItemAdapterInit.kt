package app.ui

import app.list.adapters.BaseListAdapter
import app.list.adapters.CardWithTitleAdapter
import app.list.adapters.CircleAvatarAdapter
import app.list.adapters.HomeSectionAdapter
import app.list.adapters.ImageCardAdapter
import app.list.adapters.NestedListAdapter
import app.list.adapters.ThumbnailCardAdapter
import listeners.GenreClickListener
import com.obberen.app.fragments.HomeFragment
import com.obberen.app.models.GenreAndCountryVO

/**
 * Builds the home tab's list adapters lazily (`lazy(ItemAdapterInit(fragment, kind))`); kind names
 * the row: 0 continue watching, 1 countries, 2 popular stars, 3 featured live TV, 4 film sections,
 * 5 genres, 6 live sport.
 */
class ItemAdapterInit(private val fragment: HomeFragment, private val kind: Int) : () -> BaseListAdapter {

    /**
     * Each invoke builds a new adapter, so one instance per list depends on the lazy delegate
     * calling it once.
     */
    override fun invoke(): BaseListAdapter = when (kind) {
        // Qualified because inside apply a bare fragment means the adapter's own property.
        0 -> HomeSectionAdapter().apply { fragment = this@ItemAdapterInit.fragment }
        1 -> ImageCardAdapter().apply {
            callback = object : GenreClickListener {
                // Countries go to onCountryClick; genres (kind 5) use the fragment as their
                // listener directly.
                override fun onGenreClick(vo: GenreAndCountryVO) = fragment.onCountryClick(vo)
            }
        }
        2 -> CircleAvatarAdapter(fragment)
        3 -> CardWithTitleAdapter(fragment)
        4 -> NestedListAdapter().apply { callback = fragment }
        5 -> ImageCardAdapter().apply { callback = fragment }
        else -> ThumbnailCardAdapter().apply { callback = fragment }
    }
}
