package app.network.callbacks

import androidx.lifecycle.ViewModel
import app.api.ApiClient
import com.obberen.app.network.responses.LoginResponse
import retrofit2.Call

/**
 * Holds the main screen that UserDetailsCallback and BaseResponseCallback report to, and builds the
 * user refresh request (the user comes from the User-Id header).
 */
class MainViewModel : ViewModel() {
    /**
     * Typed as the marker only, so callbacks cast it to MainActivity.
     */
    var activityRef: MainActivityRef? = null

    /**
     * Builds a new Call each time, since a Retrofit Call runs only once.
     */
    fun getUserData(): Call<LoginResponse> = ApiClient.createApiServices().getUserData()
}
