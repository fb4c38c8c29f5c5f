/*
 * Adds identifying headers to each request that passes through it: on every call it reads the
 * saved user as JSON from private shared preferences, takes the user id, and attaches it with the
 * API key, device type and version number before passing the request on.
 */
package app.api

import android.content.Context
import com.google.gson.Gson
import com.obberen.app.models.UserVO
import com.obberen.app.utils.AppConstants
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthHeaderInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val mPrefs = com.obberen.app.listeners.PrefsHelper.context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
        val userJson = mPrefs.getString("obberen_m_user", "")
        val user = if (userJson == "") null else Gson().fromJson(userJson, UserVO::class.java)
        // When no user is saved, the User-Id header is still sent, with an empty value.
        val userId = if(user != null) user.userId.toString() else ""

        val requestBuilder: Request.Builder = chain.request().newBuilder()
        requestBuilder.addHeader("User-Id", userId)
        requestBuilder.addHeader("API-KEY", AppConstants.apiKey)
        requestBuilder.addHeader("Device-Type", "mobile")
        requestBuilder.addHeader("Version-No", "2.1.1")

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
