/*
 * Wraps the one-time code dialog's inflated layout and finds the card, the four digit fields and
 * the confirm and cancel buttons by id when the binding is built.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.cardview.widget.CardView
import com.obberen.app.R

/**
 * Hand-written binding of otp_dialog: four one-digit fields and the confirm and cancel buttons.
 */
class OtpDialogBinding(val root: View) {
    val cardView: CardView = root.findViewById(R.id.card_view)
    /**
     * The four digit fields are separate views, and nothing here moves focus from one field to the
     * next.
     */
    val digit1: EditText = root.findViewById(R.id.digit1)
    val digit2: EditText = root.findViewById(R.id.digit2)
    val digit3: EditText = root.findViewById(R.id.digit3)
    val digit4: EditText = root.findViewById(R.id.digit4)
    val confirmButton: View = root.findViewById(R.id.confirm_button)
    val cancelButton: View = root.findViewById(R.id.cancel_button)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            OtpDialogBinding(inflater.inflate(R.layout.otp_dialog, null, false))
    }
}
