package com.obberen.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obberen.app.activities.LoginActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): Robolectric hosts the app the way Android
 * would, against the stand-in server. It starts the manifest's launcher activity, follows every
 * screen the app starts, signs in with -Duser and -Dpassword when given, then prints the screen it
 * reached (activity and visible texts) and saves a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent names the first screen. open() then follows the screens it starts.
        var screen = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val user = System.getProperty("user")
        if (user != null && screen is LoginActivity) {
            screen.binding.phoneInput.setText(user)
            screen.binding.passwordInput.setText(System.getProperty("password", ""))
            screen.binding.loginButton.performClick()
            // Follows wherever the login click leads, and stays on the login screen if it does not
            // close.
            screen = follow(screen)
        }
        println("Screen: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  $it") }
        val root = screen.window.decorView
        // createBitmap throws on a zero width or height, which a decor view that was never laid
        // out has. So each side is at least 1.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/screen.png").absoluteFile
        // Creates target/ if it is missing.
        file.parentFile.mkdirs()
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    /** Builds the screen an intent names, then the ones it starts in turn. */
    private fun open(intent: Intent): Activity {
        // The intent names the activity only by class name, so the class is loaded reflectively.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return follow(Robolectric.buildActivity(type, intent).setup().get())
    }

    private fun follow(screen: Activity): Activity {
        // Runs the looper for 3 s of real time so that replies arriving on other threads get
        // posted and handled.
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Takes every started activity and keeps the last one in the app's own package. The
        // current screen is left only if it is finishing.
        val next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .lastOrNull { it.component?.packageName == screen.packageName }
        return if (next != null && screen.isFinishing) open(next) else screen
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views are skipped together with all their children.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
