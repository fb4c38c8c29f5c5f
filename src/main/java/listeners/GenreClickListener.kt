/*
 * Receives a tap on a genre or country row.
 */
package listeners

import com.obberen.app.models.GenreAndCountryVO

interface GenreClickListener {
    fun onGenreClick(vo: GenreAndCountryVO)
}
