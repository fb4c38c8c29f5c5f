/*
 * Saves the tapped item of a MoreFilterActivity list as the activity's selected genre (type 0) or
 * selected country (any other type), then logs the chosen id.
 */
package app.listeners

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.models.GenreAndCountryVO

class FilterItemClickListener(private val activity: MoreFilterActivity, private val type: Int): AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (type == 0) {
            // Each item in the list must be a GenreAndCountryVO, or this cast throws.
            activity.selectedGenre = parent?.getItemAtPosition(position) as GenreAndCountryVO
            Log.e("MMT", "genre : ${activity.selectedGenre!!.id}")
        } else {
            activity.selectedCountry = parent?.getItemAtPosition(position) as GenreAndCountryVO
            Log.e("MMT ", "country : ${activity.selectedCountry!!.id}")
        }
    }

}
