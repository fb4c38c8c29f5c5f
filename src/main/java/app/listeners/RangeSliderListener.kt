/*
 * Copies a RangeSlider's two thumb values into the filter screen's minimum and maximum rating on
 * every change, whether or not the user made it, then refreshes the rating text.
 */
package app.listeners

import com.google.android.material.slider.RangeSlider
import com.obberen.app.activities.MoreFilterActivity

class RangeSliderListener(private val activity: MoreFilterActivity) : RangeSlider.OnChangeListener {
    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) = onSliderChanged(slider)

    fun onSliderChanged(slider: Any) {
        // values[1] needs at least two thumbs; for example, values [2.5, 8.0] give minRating 2.5
        // and maxRating 8.0.
        val rangeSlider = slider as RangeSlider
        val values = rangeSlider.values
        activity.minRating = values[0]
        activity.maxRating = values[1]
        activity.updateRatingText()
    }
}
