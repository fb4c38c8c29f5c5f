/*
 * Watches text edits for two screens: kind 0 filters the actor list and any other value drives the
 * search screen. Only onTextChanged does work. For actors, the clear button follows whether the
 * text is blank. For search, three or more characters start a delayed search in the activity's
 * coroutine scope, shorter text is only stored, and an emptied field runs performSearch at once.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.SearchActivity
import kotlinx.coroutines.launch

class QueryTextWatcher(
    val host: BaseActivity,
    val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (kind) {

            0 -> { // ActorListActivity
                val activity = host as ActorListActivity

                try {
                    // initialLoad is true only until the first change, so the adapter's full and
                    // visible lists are filled from activity.actors once and later edits only
                    // refilter.
                    if (activity.initialLoad) {
                        activity.actorAdapter.apply {
                            allItems = activity.actors
                            visibleItems = activity.actors
                        }.notifyDataSetChanged()
                    }

                    activity.actorAdapter.filterByName(s.toString())
                    activity.initialLoad = false

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (s.isBlank()) {
                    activity.binding.searchBar.clearButton.visibility = View.GONE
                } else {
                    activity.binding.searchBar.clearButton.visibility = View.VISIBLE
                }
            }

            else -> { // SearchActivity
                val length = try {
                    s.toString().length
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                val activity = host as SearchActivity

                try {
                    if (length > 0 && s.toString().length >= 3) {

                        val trimmed = s.toString().trim()

                        // A trimmed query equal to the stored keyword is skipped, so "bat " after
                        // "bat" schedules nothing, while the untrimmed text is what gets stored.
                        if (trimmed == activity.keyword) return

                        activity.keyword = s.toString()

                        activity.launch {
                            DelayedSearch(s.toString(), activity).run(this)
                        }

                    } else {
                        activity.keyword = s.toString()

                        if (s.toString().isEmpty()) {
                            activity.performSearch()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
