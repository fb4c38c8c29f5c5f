/*
 * Wraps the movie request screen's inflated layout and finds its toolbar, title field, description
 * field and send button by id when the binding is built.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.obberen.app.R

/**
 * Hand-written binding of activity_movie_request (MovieRequestActivity).
 */
class ActivityMovieRequestBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val titleEditText: EditText = root.findViewById(R.id.title_edit_text)
    val descriptionEditText: EditText = root.findViewById(R.id.description_edit_text)
    /**
     * The send button is typed as a plain View, so any clickable view in the layout fits.
     */
    val sendButton: View = root.findViewById(R.id.send_button)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMovieRequestBinding(inflater.inflate(R.layout.activity_movie_request, null, false))
    }
}
