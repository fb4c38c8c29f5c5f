package showmore

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.obberen.app.widgets.ShowMoreTextView
import showstate.ShowMoreState

/**
 * The clickable suffix of a ShowMoreTextView: kind 0 (show more) unfolds the full text with the
 * show-less suffix; kind 1 (show less) folds it again.
 */
class ToggleSpan(private val view: ShowMoreTextView, private val kind: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (kind == 0) {
            // Lifts the line cap so the full text is not cut off.
            view.maxLines = Int.MAX_VALUE
            view.text = view.originalText
            ShowMoreState.isFolded = false
            view.expanded = true
            view.applyClickableSuffix()
        } else {
            // In char mode maxLines is left as it is, because folding there counts characters.
            if (!view.isCharMode) view.maxLines = view.showingLine
            view.text = view.originalText
            ShowMoreState.isFolded = true
            view.expanded = false
            // Folds again after the next layout, since the line breaks are only known once the
            // view is laid out.
            view.viewTreeObserver.addOnGlobalLayoutListener(LayoutTrimListener(view, ShowMoreTextView.DEFAULT_INDEX))
            view.requestLayout()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // The suffix keeps its colour but shows no underline.
        ds.isUnderlineText = false
    }
}
