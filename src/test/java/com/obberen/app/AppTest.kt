package com.obberen.app

import android.os.Looper
import app.api.ApiClient
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import com.obberen.app.listeners.PrefsHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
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
    /**
     * The server behind answerEveryRequestWith; null until a test asks for it.
     */
    private var other: HttpServer? = null

    @Before
    fun startServer() {
        // The host's part: Android creates the providers the merged manifest declares before any screen.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.obberen.app.firebaseinitprovider")
        // Set before each test, so the app's requests reach this test's own server.
        server = StandInServer().start()
        System.setProperty("obberen.api.url", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        // Also stops the catch-all server, if one was started.
        other?.stop(0)
    }

    /** Points the app at another server of this machine, one that answers every request with [status] and [body]. */
    fun answerEveryRequestWith(status: Int, body: String) {
        // Only one catch-all server runs at a time; a second call replaces the first.
        other?.stop(0)
        // Port 0 lets the system choose a free port.
        other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val bytes = body.toByteArray()
                // With HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
                // length.
                ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        System.setProperty("obberen.api.url", "http://127.0.0.1:${other!!.address.port}/rest-api/v140/")
    }

    /** Runs the main looper until [done] holds; requests answer on OkHttp's threads first. */
    fun waitFor(done: () -> Boolean) {
        // Gives up after 10 seconds and fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs the callbacks that the request threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Gives the request threads time to progress between checks.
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
        // commit rather than apply, so the user is stored before the next screen reads it.
        PrefsHelper.prefs().edit().putString("obberen_m_user", Gson().toJson(user)).commit()
    }
}
