package app.listeners

import com.obberen.app.activities.MovieDetailActivity
import app.list.adapters.BaseListAdapter
import app.list.adapters.CircleAvatarAdapter
import app.list.adapters.EpisodeAdapter
import app.list.adapters.TextRowAdapter
import app.list.adapters.FilmGridAdapter
import app.list.adapters.SeasonAdapter

/**
 * Builds the list adapters of Movie Detail by type; 0 to 3 map to fixed classes and any other value
 * gives SeasonAdapter.
 */
class MovieDetailProvider(private val activity: MovieDetailActivity, private val type: Int): () -> BaseListAdapter {

    override fun invoke(): BaseListAdapter {
        return if (type == 0) {
            CircleAvatarAdapter(activity)
        } else if (type == 1) {
            EpisodeAdapter(activity)
        } else if (type == 2) {
            TextRowAdapter(activity)
        } else if (type == 3) {
            FilmGridAdapter(activity)
        } else {
            SeasonAdapter(activity)
        }
    }

}
