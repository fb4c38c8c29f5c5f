package app.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Binding of activity_setting, bound by hand in SettingActivity.
 */
class ActivitySettingBinding(
    val root: ConstraintLayout,
    val toolbar: ToolbarActionBinding,
    val recyclerView: RecyclerView
)
