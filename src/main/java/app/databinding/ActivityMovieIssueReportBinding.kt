package app.databinding

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/**
 * Binding of activity_movie_issue_report.xml, built by hand in MovieIssueReportActivity.
 */
class ActivityMovieIssueReportBinding(
    val root: ConstraintLayout,
    val toolbar: ToolbarBackBinding,
    val submitButton: MaterialButton,
    val issueInput: AppCompatEditText,
    val typeSpinner: AppCompatSpinner
)
