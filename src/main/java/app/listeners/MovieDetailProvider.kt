package app.listeners

import com.obberen.app.activities.MovieDetailActivity
import app.list.adapters.BaseListAdapter
import app.list.adapters.CircleAvatarViewFactory
import app.list.adapters.MaterialCardRowAdapter
import app.list.adapters.TextRowViewFactory
import app.list.adapters.FilmGridAdapter
import app.list.adapters.SeasonAdapter
import com.obberen.app.models.FilmVO

/**
 * Builds a list view factory or adapter by type; 0 to 3 map to fixed classes and any other value
 * gives SeasonAdapter.
 */
class MovieDetailProvider(private val activity: MovieDetailActivity, private val type: Int): () -> BaseListAdapter {

    override fun invoke(): BaseListAdapter {
        return if (type == 0) {
            CircleAvatarViewFactory(activity)
        } else if (type == 1) {
            // Episode cards call onFilmClick like the related films, so their taps are routed to
            // onEpisodeClick (play) instead of onFilmClick (reload with the film).
            MaterialCardRowAdapter(object : FilmClickListener by activity {
                override fun onFilmClick(vo: FilmVO) = activity.onEpisodeClick(vo)
            })
        } else if (type == 2) {
            TextRowViewFactory().apply { viewModel = activity }
        } else if (type == 3) {
            FilmGridAdapter(activity)
        } else {
            SeasonAdapter(activity)
        }
    }

}
