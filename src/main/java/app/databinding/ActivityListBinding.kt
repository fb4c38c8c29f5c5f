package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obberen.app.R

/**
 * Hand-written binding of activity_list: a toolbar, a list and a progress bar (genre/country list
 * and my account).
 */
class ActivityListBinding(val root: View) {
    /**
     * This layout is shared by several screens; each of them relies on these three ids existing.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        // Inflated without a parent, so the root's layout_ attributes apply only once the caller
        // attaches it.
        fun inflate(inflater: LayoutInflater) =
            ActivityListBinding(inflater.inflate(R.layout.activity_list, null, false))
    }
}
