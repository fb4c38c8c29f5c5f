package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.obberen.app.R

/** Issue-type spinner row: the root is the label. */
class IssueTypeItemBinding(val root: TextView) {
    /**
     * label is the root itself; the cast in inflate requires item_issue_type's root tag to be a
     * TextView.
     */
    val label: TextView get() = root

    companion object {
        /** Not attached: the spinner adds the row itself. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): IssueTypeItemBinding =
            IssueTypeItemBinding(inflater.inflate(R.layout.item_issue_type, parent, false) as TextView)
    }
}
