/*
 * Takes the result of MoreFilterActivity for SearchActivity. It reads the MoreFilterVO returned
 * under "more_filter", stores it as the activity's filter, then reruns the search and updates the
 * filter summary.
 */
package app.listeners

import android.app.Activity
import android.os.Build
import com.obberen.app.activities.SearchActivity
import com.obberen.app.models.MoreFilterVO
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.json.JSONException

class SearchResultCallback(private val activity: SearchActivity): ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(response: ActivityResult) {
        // A cancelled result, or any other code, leaves the search unchanged.
        if (response.resultCode == Activity.RESULT_OK) {
            val data = response.data
            if (data != null) {
                try {
                    // API 33 and later use the typed overload. Older versions use the untyped one,
                    // whose type is inferred from the declared MoreFilterVO?.
                    val filter: MoreFilterVO? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra("more_filter", MoreFilterVO::class.java)
                    } else {
                        data.getParcelableExtra("more_filter")
                    }
                    // A missing extra gives null here, which keeps the current filter and results.
                    if (filter != null) {
                        activity.filter = filter
                        activity.performSearch()
                        activity.showFilterSummary()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
