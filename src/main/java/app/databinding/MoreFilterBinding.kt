package app.databinding

import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.RangeSlider

/**
 * Hand-written binding of activity_more_filter (MoreFilterActivity).
 */
class MoreFilterBinding(
    val root: ConstraintLayout,
    val toolbar: ToolbarBackBinding,
    val primaryButton: MaterialButton,
    val secondaryButton: MaterialButton,
    val ratingSlider: RangeSlider,
    val filmList: RecyclerView,
    val countryInput: AutoCompleteTextView,
    val genreInput: AutoCompleteTextView,
    val ratingText: AppCompatTextView
)
