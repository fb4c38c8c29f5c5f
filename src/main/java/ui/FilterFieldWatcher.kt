package ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import app.listeners.DropDownRunnable

/**
 * Text watcher of the filter screen's genre (type 1) and country (type 0)
 * fields: when the user empties a focused field, its whole list drops down again after 100 ms.
 */
class FilterFieldWatcher(private val view: AutoCompleteTextView, private val type: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Only when the field is emptied while focused; an unfocused field shows no list.
        if (s.isNullOrEmpty() && view.hasFocus()) {
            // Genre uses DropDownRunnable kind 4 and country kind 5, posted to the view 100 ms
            // later.
            view.postDelayed(DropDownRunnable(view, if (type == 1) 4 else 5), 100)
        }
    }
}
