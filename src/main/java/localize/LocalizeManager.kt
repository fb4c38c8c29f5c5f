package localize

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app's language to a context. No screen stores another language, so the device's
 * default stays.
 */
class LocalizeManager(context: Context) {
    /**
     * Read once, when the object is built; later changes to the default locale are not picked up.
     */
    private val locale: Locale = Locale.getDefault()

    fun wrapContext(context: Context): Context {
        // Copied so the configuration of the passed context stays unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
