package showmore

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView
import com.obberen.app.widgets.ShowMoreTextView
import showstate.ShowMoreState

/**
 * Folds a ShowMoreTextView once it is laid out: keeps the full text in originalText and shows the
 * first showingChar characters (char mode) or what fits in showingLine lines (line mode), followed
 * by the ellipsis and the clickable show-more text. Kind 0 is the only kind. Runs once, then
 * removes itself.
 */
class LayoutTrimListener(private val view: ShowMoreTextView, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Not laid out yet: the listener stays registered and tries again on the next layout pass.
        val layout = view.layout ?: return
        // Removed before setText below, which lays the view out again and would otherwise fold it
        // twice.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Saved before the early returns below, so unfolding can always restore the full text.
        val full = view.text.toString()
        view.originalText = full
        ShowMoreState.isFolded = true
        view.expanded = false
        val kept: String = if (view.isCharMode) {
            // Text short enough: it is left as is, with no show-more suffix.
            if (full.length <= view.showingChar) return
            full.substring(0, view.showingChar)
        } else {
            // Text with fewer lines than showingLine has nothing to fold.
            if (layout.lineCount < view.showingLine) return
            val end = layout.getLineEnd(view.showingLine - 1)
            if (end >= full.length) return
            // Room for the suffix is taken from the last kept line, e.g. line end 120, ellipsis
            // length 3, show-more length 9, minEllipsisLength 2 keeps 106 characters.
            val cut = end - (view.ellipsis.length + view.showMoreText.length + view.minEllipsisLength)
            // Clamped at 0, so a very short text keeps nothing instead of throwing.
            full.substring(0, cut.coerceAtLeast(0))
        }
        val newText = kept + view.ellipsis + view.showMoreText
        val spannable = SpannableString(newText)
        // The tap target covers only the ellipsis and the show-more text.
        spannable.setSpan(ToggleSpan(view, 0), kept.length, newText.length, 0)
        spannable.setSpan(
            ForegroundColorSpan(view.showMoreColor),
            kept.length,
            newText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spannable, TextView.BufferType.SPANNABLE)
    }
}
