package dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.databinding.OtpDialogBinding
import app.listeners.ActionClickListener
import listeners.UpdateListener
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.SettingActivity

/**
 * The app's one prompt dialog, in four forms chosen by the constructor:
 * - (message, playStoreUrl): an app update is required; the dialog stays until the app is updated,
 *   its button opens the store page.
 * - (activity, message): on the main screen; with the tag "logout" it asks to confirm and then
 *   logs out, otherwise (account expired) it only shows the message.
 * - (settingActivity): the 4-digit code that unlocks adult content; its confirm button is
 *   ActionClickListener kind 8, which reads [otpCode], [settingActivity] and [binding].
 * - (owner, planName, planDesc): the user's plan does not include this item.
 */
class ExpireAccountDialog() : DialogFragment() {

    /**
     * Only the constructors set these fields, and each constructor sets one form's fields.
     */
    var message: String? = null
    var playStoreUrl: String? = null
    var mainActivity: MainActivity? = null
    var owner: UpdateListener? = null
    var planName: String? = null
    var planDesc: String? = null
    /**
     * Typed Any but only ever set to a SettingActivity; the cancel button casts it back.
     */
    var settingActivity: Any? = null
    var otpCode: String? = null
    /**
     * Assigned only in the code form; reading it in any other form throws.
     */
    lateinit var binding: OtpDialogBinding

    constructor(message: String?, playStoreUrl: String?) : this() {
        this.message = message
        this.playStoreUrl = playStoreUrl
    }

    constructor(activity: MainActivity, message: String) : this() {
        this.mainActivity = activity
        this.message = message
    }

    constructor(settingActivity: SettingActivity) : this() {
        this.settingActivity = settingActivity
    }

    constructor(owner: UpdateListener, planName: String, planDesc: String) : this() {
        this.owner = owner
        this.planName = planName
        this.planDesc = planDesc
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        // Checked in this order; the first non-null owner field picks the form, and the update
        // form is the fallback.
        when {
            settingActivity != null -> {
                // Assigned before the confirm listener is built, because kind 8 reads this
                // binding.
                binding = OtpDialogBinding.inflate(LayoutInflater.from(requireContext()))
                binding.confirmButton.setOnClickListener(ActionClickListener(8, this, binding))
                binding.cancelButton.setOnClickListener {
                    dismiss()
                    // Redraws the switch from the stored (unchanged) preference.
                    (settingActivity as SettingActivity).binding.recyclerView.adapter?.notifyDataSetChanged()
                }
                // Back and outside taps are ignored; only the confirm and cancel buttons close it.
                isCancelable = false
                builder.setView(binding.root)
            }
            mainActivity != null -> {
                builder.setMessage(message)
                // The tag is the one passed to show().
                if (tag == "logout") {
                    // Confirming logs out, and cancel only closes the dialog.
                    builder.setPositiveButton(R.string.title_about) { _, _ -> mainActivity!!.logout() }
                    builder.setNegativeButton(R.string.cancel, null)
                } else {
                    builder.setTitle(R.string.account_expired)
                    // A null listener means the button only closes the dialog.
                    builder.setPositiveButton(R.string.ok, null)
                }
            }
            owner != null -> {
                builder.setTitle(planName)
                builder.setMessage(planDesc)
                builder.setPositiveButton(R.string.ok, null)
            }
            else -> {
                // An update is required: the dialog cannot be closed, and its button only opens
                // the store page.
                isCancelable = false
                builder.setTitle(R.string.update_required)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.update, null)
                // Created first, because getButton returns a button only once the dialog is shown.
                val dialog = builder.create()
                // Replacing the button's listener after show drops AlertDialog's own dismiss, so a
                // tap never closes the dialog.
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        // Without a store URL the button does nothing.
                        playStoreUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                    }
                }
                return dialog
            }
        }
        return builder.create()
    }
}
