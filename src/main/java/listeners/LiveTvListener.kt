/*
 * Receives a tap on a live TV channel row.
 */
package listeners

import com.obberen.app.models.LiveTvVO

interface LiveTvListener {
    fun onLiveTvClick(vo: LiveTvVO)
}
