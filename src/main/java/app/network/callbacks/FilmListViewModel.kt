package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.ui.MovieListFragment

/** Holds the MovieListFragment that FilmResponseCallback2 fills. */
class FilmListViewModel : ViewModel() {
    var b: MovieListFragment? = null
}
