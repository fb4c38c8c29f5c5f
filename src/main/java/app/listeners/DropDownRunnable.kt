/*
 * Runnable that opens an AutoCompleteTextView's suggestion drop-down when run.
 */
package app.listeners

import android.widget.AutoCompleteTextView

class DropDownRunnable(private val view: AutoCompleteTextView, private val action: Int) :
    Runnable {
    override fun run() {
        view.showDropDown()
    }
}
