package app.listeners

import android.app.Activity
import android.content.DialogInterface

/** The OK button of BaseActivity's alert: closes the dialog and leaves the screen as it is. */
class DialogCancelListener(private val activity: Activity) : DialogInterface.OnClickListener {
    /**
     * which is ignored, so any button just dismisses the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
