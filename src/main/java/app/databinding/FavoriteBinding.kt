package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obberen.app.R

/** Hand-written binding of favorite: the favourites tab view that holds a MovieListFragment. */
class FavoriteBinding(val root: View) {
    /**
     * The binding exposes only the root; no child view is looked up.
     */
    companion object {
        /** Never attaches to [parent]: the FragmentManager adds the returned view itself. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FavoriteBinding =
            FavoriteBinding(inflater.inflate(R.layout.favorite, parent, false))
    }
}
