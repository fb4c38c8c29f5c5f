/*
 * Presents a settings list of switch rows and reacts to taps and switch changes on them. onCreate
 * binds the views, restores the signed-in user from JSON in shared preferences, sets this activity
 * as the view model's listener and fills the adapter. Taps open sharing, the player chooser or the
 * movie request screen. A switch change either writes a preference directly or starts a
 * confirmation or a notification request. The outcome returns through the ActionResultListener
 * callbacks, which dismiss the loading dialog and store the confirmed value.
 */
package com.obberen.app.activities

import app.list.adapters.SwitchRowAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api.ApiClient
import app.listeners.BaseActivity
import app.databinding.ActivitySettingBinding
import app.network.callbacks.ActionResultListener
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.models.MenuVO
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.UserVO
import com.obberen.app.network.base.BaseResponse
import com.obberen.app.utils.AppConstants
import dialogs.ExpireAccountDialog
import listeners.MenuClickListener
import app.network.callbacks.ActionViewModel
import app.network.callbacks.NotificationStatusCallback
import app.databinding.ToolbarActionBinding

class SettingActivity : BaseActivity(), MenuClickListener, ActionResultListener {

    lateinit var mViewModel: ActionViewModel

    /**
     * It is given this activity and is first built when onCreate attaches it to the list.
     */
    private val lazyAdapter by lazy { SwitchRowAdapter(this) }

    lateinit var binding: ActivitySettingBinding

    private val menuItems = ArrayList<MenuVO>()
    var user: UserVO? = null
    /**
     * Set to true once a notification request is sent, and showError uses it to reset the switch
     * rows.
     */
    var loading = false
    /**
     * Holds the value the notification switch was moved to; it is written to preferences only when
     * the update succeeds.
     */
    var notificationEnabled: Boolean = false
    /**
     * Created only when the adult switch is turned on, and dismissed in onAdultConfirmed.
     */
    lateinit var adultConfirmDialog: ExpireAccountDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Views are bound by hand; the first missing one fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_setting, null, false)
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar_layout) ?: throw missingView(view, R.id.toolbar_layout)
        val toolbarBinding = ToolbarActionBinding.bind(toolbarView)
        // This view and view_line are looked up only to check the layout; the binding does not
        // keep them.
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.setting_title) ?: throw missingView(view, R.id.setting_title)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.setting_list) ?: throw missingView(view, R.id.setting_list)
        ViewBindings.findChildViewById<View>(view, R.id.view_line) ?: throw missingView(view, R.id.view_line)
        val layout = view as ConstraintLayout
        binding = ActivitySettingBinding(layout, toolbarBinding, recyclerView)
        setContentView(layout)

        val pref = getSharedPreferences("obberen_m", MODE_PRIVATE)
        val userJson = pref.getString("obberen_m_user", "")
        // An empty or missing stored string leaves user null, which onMenuCheckedChange treats as
        // signed out.
        user = if (userJson.isNullOrEmpty()) null
        else Gson().fromJson(userJson, UserVO::class.java)

        mViewModel = ViewModelProvider(this).get(ActionViewModel::class.java)
        // The notification callback is built from this view model, so the listener is set here
        // before any switch can start a request.
        mViewModel.listener = this

        binding.recyclerView.adapter = lazyAdapter
        binding.recyclerView.setHasFixedSize(true)

        menuItems.clear()
        // Ids drive onMenuClick and onMenuCheckedChange, and list order is display order, so ids
        // need not be sequential.
        menuItems.add(MenuVO(1, R.drawable.information, resources.getString(R.string.view_profile1), AppConstants.appName))
        menuItems.add(MenuVO(2, R.drawable.ring, resources.getString(R.string.notification), resources.getString(R.string.active_deactive_notification)))
        menuItems.add(MenuVO(10, R.drawable.movie, resources.getString(R.string.set_default_player), resources.getString(R.string.set_default_player_des)))
        menuItems.add(MenuVO(3, R.drawable.wishlist, resources.getString(R.string.movie_request), resources.getString(R.string.movie_request_send)))
        menuItems.add(MenuVO(4, R.drawable.adult_one, resources.getString(R.string.adult), resources.getString(R.string.adults_only)))
        menuItems.add(MenuVO(6, R.drawable.share, resources.getString(R.string.report_rating), resources.getString(R.string.feedback_send)))
        menuItems.add(MenuVO(5, R.drawable.ic_star, resources.getString(R.string.rate_app), resources.getString(R.string.play_store_review)))
        // The version subtitle is a literal string, not read from the package.
        menuItems.add(MenuVO(7, R.drawable.request_one, resources.getString(R.string.app_version), "2.1.1"))
        lazyAdapter.setItems(menuItems)

        binding.toolbar.mainView.setNavigationOnClickListener { finish() }

        val themePrefs = getSharedPreferences("obberen_m", MODE_PRIVATE)
        val isDarkMode = themePrefs.getBoolean("dark_mode", true)

        if (isDarkMode) {
            binding.toolbar.actionView.setImageResource(R.drawable.night)
        } else {
            binding.toolbar.actionView.setImageResource(R.drawable.day)
        }
    }

    override fun onMenuClick(data: MenuVO) {
        // Only ids 6, 10 and 3 act on a tap; taps on the other rows do nothing here.
        if (data.id == 6) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // trimIndent removes only the first and last blank lines, so the result is two
                // line breaks followed by the share text.
                val itemResponse = """
                 
                 
                 ${resources.getString(R.string.share_app_text)}
                 """.trimIndent()
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Share app")
                putExtra(Intent.EXTRA_TEXT, itemResponse)
            }
            startActivity(Intent.createChooser(shareIntent, "Share using"))
        }

        if (data.id == 10) {
            val playFilmVO = PlayFilmVO()
            // The chooser reads these statics in its onCreate, so they must be set before it
            // starts; true adds the row with id 4.
            SelectPlayerActivity.showFirstItem = true
            SelectPlayerActivity.selectedFilm = playFilmVO
            Intent(this, SelectPlayerActivity::class.java).apply { startActivity(this) }
        }

        if (data.id == 3) {
            Intent(this, MovieRequestActivity::class.java).apply { startActivity(this) }
        }
    }

    override fun onMenuCheckedChange(id: Int, checked: Boolean) {
        // Without a signed-in user no switch change is applied: the rows are redrawn from the
        // stored values and login opens instead.
        if (user == null) {
            lazyAdapter.hideLoading()
            Intent(this, LoginActivity::class.java).also { startActivity(it) }
            return
        }

        if (id == 4) {
            // Turning the switch on only opens the confirmation dialog, and the preference becomes
            // true in onAdultConfirmed. Turning it off writes false at once.
            if (checked) {
                adultConfirmDialog = ExpireAccountDialog(this)
                adultConfirmDialog.show(supportFragmentManager, "choose_image")
            } else {
                val prefs = getSharedPreferences("obberen_m", MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putBoolean("adult", false)
                editor.apply()
            }
        }
        if (id == 2) {
            notificationEnabled = checked
            try {
                // If showing the loading dialog fails, the exception is ignored so the request is
                // still sent.
                loadingDialog?.show()
            } catch (e: Exception) {
            }
            val call = ApiClient.createApiServices().updateReceiveNotificationStatus(notificationEnabled)
            call.enqueue(NotificationStatusCallback(mViewModel))
            // enqueue returns at once and the result arrives later through the callback, so the
            // flag is already true by then.
            loading = true
        }
    }

    override fun onLoadingChanged(visible: Boolean) {
    }

    override fun showWarning(message: String, code: String) {
    }

    override fun showError(message: String, code: String) {

        // Set by a request that a switch sent: its rows go back to the stored values.
        if (loading) lazyAdapter.hideLoading()
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }

        val title = resources.getString(R.string.app_name)
        val okText = resources.getString(R.string.ok)
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(okText) { dialog, which ->
            dialog.dismiss()
        }
        val alert = builder.create()
        // The dialog's window exists once create() returns, which lets the animation style be
        // applied before show.
        alert.window!!.attributes.windowAnimations = R.style.AppCompatAlertDialogStyle
        alert.show()
        // Cancelable is set after show, so back presses and outside taps can close the alert as
        // well as the OK button.
        alert.setCancelable(true)
    }

    override fun onResponseReceived(response: BaseResponse) {
    }

    override fun onAdultConfirmed(response: BaseResponse) {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        val prefs = getSharedPreferences("obberen_m", MODE_PRIVATE)
        val editor = prefs.edit()
        // This is the only place the adult flag becomes true, after the confirmation arrives.
        editor.putBoolean("adult", true)
        editor.apply()
        Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show()

        // adultConfirmDialog is lateinit; this throws if confirmation arrives without the dialog
        // having been created in onMenuCheckedChange.
        adultConfirmDialog.dismiss()
        lazyAdapter.hideLoading()
    }

    override fun onNotificationUpdated(response: BaseResponse) {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        Toast.makeText(this, response.responseMessage.toString(), Toast.LENGTH_SHORT).show()
        val prefs = getSharedPreferences("obberen_m", MODE_PRIVATE)
        val editor = prefs.edit()
        // The stored flag follows the requested state only after a successful update; after an
        // error it keeps its old value.
        editor.putBoolean("noti_on_off", notificationEnabled)
        editor.apply()
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }


}
