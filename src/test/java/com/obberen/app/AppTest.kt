package com.obberen.app

import android.os.Looper
import app.api.ApiClient
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import com.obberen.app.listeners.PrefsHelper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer

/**
 * Base of the app's tests: a fresh stand-in server for each test, with the app's server setting
 * pointed at it, and a way to wait for the app's requests to come back to the main thread.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer

    @Before
    fun startServer() {
        // The host's part: Android creates the providers the merged manifest declares before any screen.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.obberen.app.firebaseinitprovider")
        server = StandInServer().start()
        System.setProperty("obberen.api.url", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until [done] holds; requests answer on OkHttp's threads first. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** The screens the app has started since the last call, in order (the permission request is no screen). */
    fun startedScreens(): List<String> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .mapNotNull { it.component?.className }.toList()

    /** Signs a user of the stand-in server's data in, storing him as LoginCallback does. */
    fun signIn(phone: String = "0911111111", password: String = "pass1111") {
        val user = ApiClient.createApiServices().login(phone, password, "", "").execute().body()!!.data
        PrefsHelper.prefs().edit().putString("obberen_m_user", Gson().toJson(user)).commit()
    }
}
