package handlers

import com.obberen.app.network.responses.FilmResponse
import com.obberen.app.network.responses.SearchFilmResponse

/**
 * Screen side of FilmResponseCallback and SearchResponseCallback (RecentWatchListActivity,
 * SearchActivity), reached through ResponseHandlerViewModel.handler.
 */
interface ResponseHandler {
    /**
     * Both error methods carry the message to show and the code that came with it.
     */
    fun onLoadError(message: String, code: String)
    fun onNetworkError(message: String, code: String)
    /**
     * Each screen acts on only the result method that matches its list.
     */
    fun onFilmsLoaded(response: FilmResponse)
    fun onSearchResult(response: SearchFilmResponse)
}
