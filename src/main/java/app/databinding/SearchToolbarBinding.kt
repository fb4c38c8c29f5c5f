package app.databinding

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

/**
 * Hand-written binding of search_toolbar (root Toolbar): the keyword field and the search button.
 * The last argument is unused (SearchActivity passes 7).
 */
class SearchToolbarBinding(
    val searchText: AppCompatEditText,
    val searchButton: AppCompatImageView,
    val toolbar: Toolbar,
    @Suppress("UNUSED_PARAMETER") kind: Int
)
