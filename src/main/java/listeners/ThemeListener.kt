package listeners

/** Switches the app between dark and light. */
interface ThemeListener {
    /**
     * true switches to dark, false switches to light.
     */
    fun setDarkMode(enabled: Boolean)
}
