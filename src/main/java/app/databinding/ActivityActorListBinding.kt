/*
 * Wraps the actor list screen's inflated layout and finds the toolbar, search bar, list and
 * progress bar by id as soon as the binding is built. The search bar gets its own small binding,
 * which looks up the name field and the clear button only inside the search_bar view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.R

/**
 * Hand-written binding of activity_actor_list (ActorListActivity).
 */
class ActivityActorListBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * The search bar's field and clear button are looked up inside search_bar, so their ids only
     * need to be unique within that view.
     */
    val searchBar = SearchBarBinding(root.findViewById(R.id.search_bar))
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityActorListBinding(inflater.inflate(R.layout.activity_actor_list, null, false))
    }
}

/**
 * The search bar of activity_actor_list: the name filter and its clear button.
 */
class SearchBarBinding(val root: View) {
    val searchEditText: EditText = root.findViewById(R.id.search_edit_text)
    val clearButton: View = root.findViewById(R.id.clear_button)
}
