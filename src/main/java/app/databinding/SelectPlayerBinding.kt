package app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Hand-written binding of activity_select_player (SelectPlayerActivity): the toolbar include and
 * the list of players.
 */
class SelectPlayerBinding(
    val root: ConstraintLayout,
    val toolbar: ToolbarActionBinding,
    val recyclerView: RecyclerView
)
