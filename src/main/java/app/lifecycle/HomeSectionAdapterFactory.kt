/*
 * Holds a factory lambda that ignores its CreationExtras and builds a new ScopedViewModel.
 */
package app.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

object HomeSectionAdapterFactory {
    val factory: CreationExtras.() -> ScopedViewModel = { ScopedViewModel() }
}
