/*
 * Shared base for the app's screens. It localizes the context and builds a loading dialog and an
 * error dialog in onCreate. It keeps the activity on the default EventBus only between onStart and
 * onStop, so notification-count events reach started screens. Playback helpers send a video to
 * PlayerActivity through its static filmVO field, to an external player app chosen by package
 * name, or to a player-picker screen, based on a value in the shared preferences file that logout
 * wipes. Companion helpers check interface names for tunnels and show a themed error alert that
 * any activity can use.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obberen.app.R
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.PlayerActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.events.NotificationCountEvent
import com.obberen.app.localization.ObberenApp
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.PlayFilmVO
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created in onCreate and never shown here; callers such as LoginClickListener show it, so it
     * is null until onCreate has run.
     */
    var loadingDialog: AlertDialog? = null
    /**
     * Set up like loadingDialog but with the no-featured layout, and also null until onCreate.
     */
    var errorDialog: AlertDialog? = null

    /**
     * Final so subclasses can't drop the wrapping; it runs before onCreate, so every resource
     * lookup goes through the locale manager's wrapped context.
     */
    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ObberenApp.localizeManager.wrapContext(base))
    }

    /**
     * Only results with this code are examined in onRequestPermissionsResult, so a request must
     * pass 1 to reach that branch.
     */
    val PERMISSION_REQUEST_CODE = 1
    /**
     * Locale.US keeps the digits and pattern fixed whatever the device locale; SimpleDateFormat is
     * not thread-safe, so these shared instances suit main-thread use.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val yearFormat = SimpleDateFormat("yyyy", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val builder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
        // Not cancelable, so the back key can't dismiss it and only code closes it.
        builder.setCancelable(false)
        builder.setView(R.layout.activity_loading)
        val loading = builder.create()
        // A transparent window with no dimming behind leaves only the layout visible over the
        // screen.
        loading.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loading.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        loadingDialog = loading

        val errorBuilder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
        errorBuilder.setCancelable(false)
        errorBuilder.setView(R.layout.activity_loading_no_featured)
        val error = errorBuilder.create()
        error.window?.setBackgroundDrawableResource(android.R.color.transparent)
        error.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        errorDialog = error
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when an object registers twice, hence the check; with the unregister in
        // onStop, events arrive only while the activity is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun logout() {
        val sharedPreferences =
            PrefsHelper.context!!.getSharedPreferences("obberen_m", MODE_PRIVATE)
        // Every key in the file goes, including default_player, so after the next login playback
        // falls back to the picker default.
        sharedPreferences.edit().clear().apply() // Clear all stored session data
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the login
        // screen can't return to a signed-in screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    fun playInMxPlayer(videoUrl: String) {
        var mxPlayerInstalled = false

        // Check if MX Player is installed
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves the flag false.
            packageManager.getApplicationInfo(
                "com.mxtech.videoplayer.ad",
                0
            )
            mxPlayerInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            // MX Player not found
        }

        // The intent is built either way but started only when the package was found; setPackage
        // pins it to that one app.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.mxtech.videoplayer.ad") // Specify MX Player package

        // Set the data URI and MIME type for the video
        intent.setDataAndType(Uri.parse(videoUrl), "video/*")

        // Add flag for starting a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (mxPlayerInstalled) {
            // MX Player is installed, play the video in MX Player
            startActivity(intent)
        } else {
            // MX Player is not installed, take the user to the Play Store to download it
            val downloadIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"))
            startActivity(downloadIntent)
        }
    }


    /**
     * Same flow as playInMxPlayer, with a different package and store link.
     */
    fun playInVlc(videoUrl: String) {
        var vlcPlayerInstalled = false

        // Check if VLC is installed
        try {
            packageManager.getApplicationInfo(
                "org.videolan.vlc",
                0
            )
            vlcPlayerInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            // VLC not found
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("org.videolan.vlc") // Specify VLC package

        // Set the data URI and MIME type for the video
        intent.setDataAndType(Uri.parse(videoUrl), "video/*")

        // Add flag for starting a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (vlcPlayerInstalled) {
            // VLC is installed, play the video in VLC
            startActivity(intent)
        } else {
            // VLC is not installed, take the user to the Play Store to download it
            val downloadIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en&gl=US")
            )
            startActivity(downloadIntent)
        }
    }

    fun playLiveTv(vo: LiveTvVO) {
        val playVideoVO = PlayFilmVO()
        // Each !! throws NullPointerException if that LiveTvVO field is null, before
        // PlayerActivity is touched.
        playVideoVO.videosID = vo.id!!
        playVideoVO.name = vo.name!!
        playVideoVO.videoType = "2"
        playVideoVO.videoUrl = vo.streamUrl!!
        playVideoVO.videoQualityList = vo.serverList!!

        // PlayerActivity takes the film from this static field, so it must be set before
        // startActivity.
        PlayerActivity.filmVO = playVideoVO
        startActivity(Intent(this, PlayerActivity::class.java))
    }

    fun playWithSelectedPlayer(film: PlayFilmVO) {
        val prefs = PrefsHelper.context!!.getSharedPreferences("obberen_m", MODE_PRIVATE)
        // A missing key gives "4", the picker screen. A stored value that isn't an integer string
        // makes toInt throw, and integers outside 1 to 4 match no branch, so nothing happens.
        // Example: a stored "2" sends film.videoUrl to playInVlc.
        val defaultPlayer = prefs.getString("default_player", "4")!!.toInt()
        when (defaultPlayer) {
            1 -> {
                PlayerActivity.filmVO = film
                startActivity(Intent(this, PlayerActivity::class.java))
            }

            2 -> {
                playInVlc(film.videoUrl)
            }

            3 -> {
                playInMxPlayer(film.videoUrl)
            }

            4 -> {
                // SelectPlayerActivity takes its film and flag from static fields, so both are set
                // before it starts.
                SelectPlayerActivity.showFirstItem = false
                SelectPlayerActivity.selectedFilm = film
                startActivity(Intent(this, SelectPlayerActivity::class.java))
            }
        }
    }

    /**
     * Empty by default; subclasses override it to react. It is delivered on the main thread, and
     * only while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNotificationCountEvent(updateNotiData: NotificationCountEvent) {
    }


    /**
     * Final, so subclasses can't override it; a single granted entry in grantResults counts as
     * granted.
     */
    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Check if the permission was granted
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                // Notification permission granted
            } else {
                // Notification permission denied
            }
        }
    }



    companion object {
        /**
         * An interface that is down keeps an empty name and never matches. The first up interface
         * whose name contains tun, ppp or pptp, such as tun0, returns true at once; a
         * SocketException is printed and the result is false.
         */
        fun isVpnActive(): Boolean {
            // Look for an active tunnel or point-to-point interface
            try {
                val interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces()
                )
                for (networkInterface in interfaces) {
                    var networkName = ""

                    if (networkInterface.isUp) {
                        networkName = networkInterface.name
                    }

                    if (networkName.contains("tun")
                        || networkName.contains("ppp")
                        || networkName.contains("pptp")
                    ) {
                        return true
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return false
        }

        fun showAlertDialog(
            activity: Activity,
            title: String?,
            message: String?
        ) {
            // The OK button's listener is a DialogCancelListener built for the given activity.
            val dialog =
                AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.drawable.baseline_error_24)
                    .setPositiveButton(
                        activity.getString(R.string.btn_okay), DialogCancelListener(activity)
                    )
                    .create()

            dialog.window!!.attributes.windowAnimations = R.style.AlertDialogTheme
            dialog.show()
            // Made cancelable only after show, so from then on the back key can dismiss it.
            dialog.setCancelable(true)
        }
    }
}
