package app.ui

import android.view.View

/**
 * Entry animation of list rows: the row fades in, later positions a little later than earlier
 * ones; position -1 (animation switched off after the first scroll) fades in without delay.
 */
object ViewAnimations {

    private const val DURATION_MS = 300L
    private const val STAGGER_MS = 60L

    /** [rowsPerStep] is the number of rows that share one delay step (the grid's column count). */
    fun animate(view: View, position: Int, rowsPerStep: Int) {
        // Example: position 7 with 3 columns is step 2, so a 120 ms delay. coerceAtLeast(1) keeps
        // a zero column count from dividing by zero.
        val step = if (position < 0) 0 else position / rowsPerStep.coerceAtLeast(1)
        // Reset first, because a recycled row may still be fully opaque.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(DURATION_MS).setStartDelay(step * STAGGER_MS).start()
    }
}
