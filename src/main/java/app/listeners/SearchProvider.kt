/*
 * Each call builds a new adapter for the SearchActivity it was given.
 */
package app.listeners

import com.obberen.app.activities.SearchActivity
import app.list.adapters.SimpleTextAdapter
import app.list.adapters.SearchResultAdapter

/**
 * Type 0 gives SimpleTextAdapter; any other type gives SearchResultAdapter.
 */
class SearchProvider(private val activity: SearchActivity, private val type: Int): () -> Any {

    /**
     * The return type is Any, so callers cast to the adapter that matches their type.
     */
    override fun invoke(): Any {
        return if (type == 0) {
            SimpleTextAdapter(activity)
        } else {
            SearchResultAdapter(activity)
        }
    }

}
