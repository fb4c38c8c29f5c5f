/*
 * Shows text trimmed to a set number of lines or characters, with a coloured toggle suffix. The
 * text from inflation is kept in originalText. setShowingLine and setShowingChar pick the mode;
 * while folded, they leave the trimming to a LayoutTrimListener that runs on the next global
 * layout. The unfolded path puts the full text back with the less-suffix. The folded flag lives in
 * ShowMoreState, outside the view, and is shared beyond this instance.
 */
package com.obberen.app.widgets

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import showmore.LayoutTrimListener
import showmore.OnLayoutListener
import showmore.ToggleSpan
import showstate.ShowMoreState

class ShowMoreTextView : AppCompatTextView {
    @JvmField
    var originalText: String? = null

    @JvmField
    var expanded = false

    @JvmField
    var showingChar = 0
    @JvmField
    var isCharMode = false
    @JvmField
    var showingLine = 1

    @JvmField
    var showMoreText = "Read More >>"
    @JvmField
    var showLessText = "<< Read Less"

    @JvmField
    val ellipsis = "... "
    @JvmField
    val minEllipsisLength = 5
    @JvmField
    var showMoreColor = Color.RED
    @JvmField
    var showLessColor = Color.RED

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {

    }

    /**
     * Assigned only here, so later setText calls, including trimmed ones, leave it alone and
     * setShowingChar can restore the full text from it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        originalText = text.toString()
    }

    fun setShowMoreColor(colorShowMore: Int) {
        showMoreColor = colorShowMore
    }

    fun setShowLessTextColor(colorShowLess: Int) {
        showLessColor = colorShowLess
    }

    fun addShowMoreText(text: String) {
        showMoreText = text
    }

    fun addShowLessText(text: String) {
        showLessText = text
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setOnLayoutListener(listener: OnLayoutListener?) {

    }

    /**
     * Zero only prints a stack trace and returns, keeping the previous mode and count.
     */
    fun setShowingChar(characters: Int) {
        if (characters == 0) {
            try {
                throw Exception("Character length cannot be 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        isCharMode = true
        showingChar = characters
        // Folded: trimming waits for the next layout pass. Unfolded: the line limit is lifted and
        // the full text is shown.
        if (ShowMoreState.isFolded) {
            viewTreeObserver.addOnGlobalLayoutListener(LayoutTrimListener(this, DEFAULT_INDEX))
        } else {
            maxLines = Int.MAX_VALUE
            // The shown text already ends in the suffix: it is put on the full text once more.
            text = originalText
            applyClickableSuffix()
        }
    }

    fun setShowingLine(line: Int) {
        if (line == 0) {
            try {
                throw Exception("Line Number cannot be 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        isCharMode = false
        showingLine = line
        maxLines = line
        // Setting the shared folded flag means a later setShowingChar call trims instead of
        // showing everything.
        ShowMoreState.isFolded = true
        viewTreeObserver.addOnGlobalLayoutListener(LayoutTrimListener(this, DEFAULT_INDEX))
    }

    /**
     * Both spans cover the ellipsis plus the less-text. For text "abc", the result "abc... << Read
     * Less" has 19 characters, and both spans run from 3 to 19.
     */
    fun applyClickableSuffix() {
        val newText = text.toString() + ellipsis + showLessText
        val spannable = SpannableString(newText)
        spannable.setSpan(
            ToggleSpan(this, 1),
            newText.length - (showLessText.length + ellipsis.length),
            newText.length,
            0
        )
        spannable.setSpan(
            ForegroundColorSpan(showLessColor),
            newText.length - (showLessText.length + ellipsis.length),
            newText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what makes a TextView pass taps on to clickable spans in its text.
        movementMethod = LinkMovementMethod.getInstance()

        setText(spannable, TextView.BufferType.SPANNABLE)
    }

    companion object {

        const val DEFAULT_INDEX = 0

    }
}
