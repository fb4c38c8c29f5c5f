package app.list.adapters

import listeners.FilmClickListener
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.models.FilmVO

/**
 * Episode cards on Movie Detail: MaterialCardRowAdapter rows whose tap (onFilmClick) plays the
 * episode through onEpisodeClick instead of reloading the screen with it.
 */
class EpisodeAdapter(activity: MovieDetailActivity) : MaterialCardRowAdapter(object : FilmClickListener by activity {
    /**
     * Only onFilmClick is overridden, and every other FilmClickListener call goes straight to the
     * activity.
     */
    override fun onFilmClick(vo: FilmVO) = activity.onEpisodeClick(vo)
})
