/*
 * Dispatches clicks on MovieDetailActivity by type: 0 closes the screen, 1 opens a
 * VideoQualityDialog over the activity's videoQualityList, 2 adds or removes the movie as a
 * favorite on the server, and any other type opens MovieIssueReportActivity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.MovieIssueReportActivity
import app.network.callbacks.AddFavoriteCallback
import app.network.callbacks.RemoveFavoriteCallback
import app.api.ApiClient
import dialogs.VideoQualityDialog

class MovieDetailClickListener(private val activity: MovieDetailActivity, private val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        if (type == 0) {
            activity.finish()
        } else if (type == 1) {
            // Each click builds a new dialog and stores it in the activity's videoQualityDialog
            // field, replacing the earlier one.
            activity.videoQualityDialog = VideoQualityDialog(activity, activity.videoQualityList)
            activity.videoQualityDialog!!.show(activity.supportFragmentManager, "select_quality")
        } else if (type == 2) {
            // A failure to show the loading dialog is swallowed, so the favorite request still
            // goes out.
            try {
                activity.loadingDialog?.show()
            } catch (_: Exception) {
            }
            // isFavorite chooses the call: a favorite is removed, and anything else is added. Both
            // calls use the companion's mfilmVO videosId, and their callbacks report to
            // mViewModel.
            if (activity.isFavorite) {
                ApiClient.createApiServices()
                    .removeFavoriteMovie(MovieDetailActivity.mfilmVO.videosId!!)
                    .enqueue(RemoveFavoriteCallback(activity.mViewModel))
            } else {
                ApiClient.createApiServices()
                    .addFavoriteMovie(MovieDetailActivity.mfilmVO.videosId!!)
                    .enqueue(AddFavoriteCallback(activity.mViewModel))
            }
        } else {
            val id = activity.movieDetailVO.videosId!!
            activity.startActivity(Intent(activity, MovieIssueReportActivity::class.java))
        }
    }

}
