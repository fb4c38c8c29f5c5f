/*
 * Receives a tap on a cast or crew member's row.
 */
package listeners

import com.obberen.app.models.CastCrewVO

interface CastActionListener {
    fun onCastClick(vo: CastCrewVO)
}
