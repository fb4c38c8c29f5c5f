/*
 * Handles the buttons of MovieIssueReportActivity: type 0 closes the screen, and any other type
 * sends a report built from the selected issue type's desc and the text in issueInput. Sending
 * needs a selectedType whose id is not -1; otherwise only a toast appears.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import com.obberen.app.activities.MovieIssueReportActivity
import app.api.ApiClient
import app.network.callbacks.MovieIssueReportCallback
import com.obberen.app.utils.KeyboardUtil

class IssueReportClickListener(private val activity: MovieIssueReportActivity, private val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        if (type == 0) {
            activity.finish()
        } else {
            if (activity.selectedType!!.id != -1) {
                KeyboardUtil.hideKeyboard(activity, view!!)
                // Any error from showing the loading dialog is ignored, so the report is still
                // sent.
                try {
                    activity.loadingDialog?.show()
                } catch (e: Exception) {
                }
                val desc = activity.selectedType!!.desc!!
                val report = activity.binding.issueInput.text.toString()
                // The call runs asynchronously, and MovieIssueReportCallback passes its outcome to
                // the activity's viewModel.
                ApiClient.createApiServices()
                    .reportMovieIssue(1, desc, report)
                    .enqueue(MovieIssueReportCallback(activity.viewModel))
            } else {
                Toast.makeText(activity, "Please choose issue Type", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
