package app.listeners

import android.widget.AutoCompleteTextView

class DropDownRunnable(private val view: AutoCompleteTextView, private val action: Int) :
    Runnable {
    /**
     * Every action value does the same thing: it shows the suggestion list.
     */
    override fun run() {
        when (action) {
            0 -> {
                view.showDropDown()
            }
            1 -> {
                view.showDropDown()
            }
            2 -> {
                view.showDropDown()
            }
            3 -> {
                view.showDropDown()
            }
            4 -> {
                view.showDropDown()
            }
            else -> {
                view.showDropDown()
            }
        }
    }
}
