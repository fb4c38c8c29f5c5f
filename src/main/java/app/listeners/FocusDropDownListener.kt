/*
 * Opens an AutoCompleteTextView's drop-down when the field gains focus, by posting a
 * DropDownRunnable to the view's queue to run 100 ms later; losing focus does nothing.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView

class FocusDropDownListener(private val view: AutoCompleteTextView,
                            private val action: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Both branches behave the same except for the int passed on.
        when (action) {
            0 -> {
                if (hasFocus) view.postDelayed(
                    DropDownRunnable(
                        view,
                        2
                    ), 100
                )
            }
            else -> {
                if (hasFocus) view.postDelayed(
                    DropDownRunnable(
                        view,
                        3
                    ), 100
                )
            }
        }
    }
}
