package listeners

import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO

/** Film rows: grid/episode cards call onFilmClick, paged FilmAdapter cards onMovieClick, section/season rows onFilmParentClick. */
interface FilmClickListener {
    fun onFilmClick(vo: FilmVO)
    fun onMovieClick(vo: FilmVO)
    /**
     * Gets the whole section or season, not a single film.
     */
    fun onFilmParentClick(vo: FilmParentVO)
}
