package app.api

import android.content.Context
import com.google.gson.Gson
import com.obberen.app.models.UserVO
import p5.B_2
import p5.I_2
import p5.t_2
import u5.f_2

class AuthHeaderInterceptor: t_2 {
    override fun a(chain: f_2): I_2 {

        val apiKey = "YOUR_API_KEY"

        val mPrefs = android.support.v4.media.session.b_2.a.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
        val userJson = mPrefs.getString("obberen_m_user", "")
        // An empty stored string means no user, so the User-Id header is sent empty rather than
        // omitted.
        val user = if (userJson == "") null else Gson().fromJson(userJson, UserVO::class.java)
        val userId = if(user != null) user.userId.toString() else ""

        // Preferences are read on every request, so a change of user applies without rebuilding
        // the client.
        val requestBuilder: B_2 = chain.e.a()
        requestBuilder.c.a("User-Id", userId)
        requestBuilder.c.a("API-KEY", apiKey)
        requestBuilder.c.a("Device-Type", "mobile")
        requestBuilder.c.a("Version-No", "2.1.1")

        val request = requestBuilder.a()
        return chain.b(request)
    }
}
