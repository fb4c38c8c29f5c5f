package showmore

/**
 * Parameter type of ShowMoreTextView.setOnLayoutListener, which does not call it.
 */
interface OnLayoutListener
