/*
 * On click, posts a DropDownRunnable to the text view with a 100 ms delay, passing 0 for type 0
 * and 1 for any other type.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView

class AutoCompleteClickListener(private val autoCompleteTextView: AutoCompleteTextView, private val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        if (type == 0) {
            autoCompleteTextView.postDelayed(DropDownRunnable(autoCompleteTextView, 0), 100)
        } else {
            autoCompleteTextView.postDelayed(DropDownRunnable(autoCompleteTextView, 1), 100)
        }
    }

}
