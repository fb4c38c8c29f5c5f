/*
 * Type 0 launches MoreFilterActivity through filterLauncher, passing the current filter under
 * "more_filter", the same key SearchResultCallback reads back. Any other type closes the search
 * screen.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.activities.SearchActivity

class SearchClickListener(private val activity: SearchActivity, private val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        if (type == 0) {
            val intent = Intent(activity, MoreFilterActivity::class.java)
            intent.putExtra("more_filter", activity.filter)
            activity.filterLauncher.launch(intent)
        } else {
            activity.finish()
        }
    }

}
