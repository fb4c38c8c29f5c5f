/*
 * Buttons of the filter screen. Action 0 returns the current choices to the caller, and 1 resets
 * every choice and redraws. Any other value closes the screen without setting a result, which
 * leaves RESULT_CANCELED.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.models.MoreFilterVO

class MoreFilterClickListener(private val activity: MoreFilterActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val bundle = Bundle()
                // The ?. calls pass a null id and name for any genre, country or year not chosen;
                // ratings pass as they are, 0.0 after a reset.
                val filterVO = MoreFilterVO(
                    activity.selectedGenre?.id,
                    activity.selectedGenre?.name,
                    activity.selectedCountry?.id,
                    activity.selectedCountry?.name,
                    activity.minRating,
                    activity.maxRating,
                    activity.selectedYear?.id,
                    activity.selectedYear?.lblYears,
                )
                // The caller reads the filter from the result extras under the key more_filter.
                bundle.putParcelable("more_filter", filterVO)
                val resultIntent = Intent()
                resultIntent.putExtras(bundle)
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
            1 -> {
                activity.filter = MoreFilterVO()
                activity.selectedYear = null
                activity.selectedGenre = null
                activity.selectedCountry = null
                activity.minRating = 0.0f
                activity.maxRating = 0.0f
                activity.yearList.forEach {
                    it.isSelected = false
                }
                // Year items are deselected before the list is pushed back, and reading value
                // creates the lazy adapter if it doesn't exist yet.
                activity.adapterLazy.value.setItems(activity.yearList)
                activity.bindFilterValues()
            }
            else -> {
                activity.finish()
            }
        }
    }

}
