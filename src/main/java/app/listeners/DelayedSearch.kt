package app.listeners

import com.obberen.app.activities.SearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * One pending search per typed query: after the wait it runs only if the query is still the
 * activity's keyword.
 */
class DelayedSearch(private val query: String, private val activity: SearchActivity) {

    suspend fun run(scope: CoroutineScope) {
        // Waits 600 ms so that typing in quick succession leads to one search.
        delay(600)
        // search only if the keyword has not changed in the meantime
        if (query != activity.keyword) {
            return
        }
        activity.performSearch()
    }

}
