package showstate

/**
 * Whether ShowMoreTextView's text is folded (true) or shown in full (false).
 */
object ShowMoreState {
    /**
     * A single flag for the whole app, written by every ShowMoreTextView that folds or unfolds.
     */
    @JvmField
    var isFolded = true
}
