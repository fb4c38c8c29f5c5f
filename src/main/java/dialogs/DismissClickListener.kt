package dialogs

import android.content.DialogInterface

/** The OK button of the error dialogs: closes the dialog. */
class DismissClickListener : DialogInterface.OnClickListener {
    /**
     * Ignores which button was pressed; any button given this listener closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
