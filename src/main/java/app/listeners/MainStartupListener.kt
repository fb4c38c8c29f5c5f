/*
 * Handles two startup results for the main screen. The first is the notification permission
 * outcome, shown as a long snackbar when denied or a short toast when granted. The second is the
 * completion of the push token fetch. A token from a successful fetch is stored on the activity
 * and then sent with the device id and device info to the server; the response goes to
 * BaseResponseCallback with the activity's view model.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.obberen.app.activities.MainActivity
import app.api.ApiClient
import com.obberen.app.utils.AppConstants
import app.network.callbacks.BaseResponseCallback

class MainStartupListener(private val activity: MainActivity) :
    ActivityResultCallback<Boolean>, OnCompleteListener<String> {
    /**
     * Callback for handling the result of a permission request.
     * @param result The result of the permission request.
     */
    override fun onActivityResult(result: Boolean) {
        val isGranted = result
        if (!isGranted) {
            val snackbar =
                Snackbar.make(
                    activity.findViewById<View>(android.R.id.content).rootView,
                    "Please grant Notification permission from App Settings",
                    Snackbar.LENGTH_LONG
                )
            snackbar.show()
        }else{
            Toast.makeText(
                activity,
                "Notification permission is allowed",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Callback for handling the completion of a task.
     * @param task The completed task.
     */
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            // A failed fetch is only printed; no update is sent, and deviceToken keeps its
            // previous value.
            println("Fetching FCM registration token failed: ${task.exception}")
        } else {
            val token = task.result as String
            // Stored first, so the value read back two lines later is the new token.
            activity.deviceToken = token
            val viewModel = activity.mViewModel
            val deviceToken = activity.deviceToken
            val deviceId = AppConstants.deviceId
            val deviceInfo = AppConstants.deviceInfo

            ApiClient.createApiServices().updateDeviceToken(deviceToken, deviceId, deviceInfo)
                .enqueue(BaseResponseCallback(viewModel))
        }
    }

}
