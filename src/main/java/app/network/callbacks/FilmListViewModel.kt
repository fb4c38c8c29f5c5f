package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.ui.MovieListFragment

/** Holds the MovieListFragment that MovieListCallback fills. */
class FilmListViewModel : ViewModel() {
    /**
     * Null until assigned, and a reply that arrives earlier has no fragment to fill.
     */
    var fragment: MovieListFragment? = null
}
