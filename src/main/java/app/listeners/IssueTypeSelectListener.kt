package app.listeners

import android.view.View
import android.widget.AdapterView
import com.obberen.app.activities.MovieIssueReportActivity

/**
 * Spinner selection listener of MovieIssueReportActivity: type 1 keeps the chosen issue type in
 * selectedType, which the send button reads.
 */
class IssueTypeSelectListener(private val activity: MovieIssueReportActivity, private val type: Int) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Other types ignore selections, and selectedType keeps its earlier value.
        if (type == 1) {
            // position indexes typeList, so typeList must follow the spinner's item order.
            activity.selectedType = activity.typeList[position]
        }
    }

    /**
     * The last selection stays in selectedType.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
