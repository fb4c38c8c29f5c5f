/*
 * Runs a film search from a typed keyword plus genre, country, year and rating filters, and shows
 * the results in two lists. performSearch reads keyword and filter, shows the shimmer and enqueues
 * a request; its SearchResponseCallback reports back through mViewModel to onSearchResult. Results
 * arrive as groups: recyclerView lists the groups through parentAdapter, and recyclerView2 lists
 * the films of the group held in searchParentVO through movieAdapter. onCreate builds the
 * LayoutSearchBinding by hand from views it finds, and it must finish, including setting
 * mViewModel.handler, before any search starts.
 */
package com.obberen.app.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.list.adapters.SearchResultAdapter
import app.list.adapters.SimpleTextAdapter
import app.api.ApiClient
import app.network.callbacks.ResponseHandlerViewModel
import app.network.callbacks.SearchResponseCallback
import com.facebook.shimmer.ShimmerFrameLayout
import com.obberen.app.R
import com.obberen.app.models.MoreFilterVO
import com.obberen.app.models.SearchFilmParentVO
import com.obberen.app.network.responses.FilmResponse
import com.obberen.app.network.responses.SearchFilmResponse
import handlers.ResponseHandler
import app.listeners.SearchClickListener
import listeners.SearchListener
import app.listeners.SearchResultCallback
import androidx.viewbinding.ViewBindings
import app.databinding.LayoutSearchBinding
import app.databinding.SearchToolbarBinding
import app.databinding.SearchShimmerBinding
import app.listeners.BaseActivity
import app.listeners.QueryTextWatcher
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SearchActivity : BaseActivity(), ResponseHandler,
    SearchListener, CoroutineScope {

    private lateinit var binding: LayoutSearchBinding
    /**
     * The group whose films fill recyclerView2. It must be set, with a non-null movieList, before
     * updateSearchResults runs.
     */
    lateinit var searchParentVO: SearchFilmParentVO

    private val movieAdapter by lazy { SearchResultAdapter(this) }

    private val parentAdapter by lazy { SimpleTextAdapter(this) }

    /**
     * Groups from the last response; each result replaces them rather than adding to them.
     */
    private var searchParents: List<SearchFilmParentVO> = ArrayList()
    /**
     * Read only when performSearch runs, so the request carries whatever this holds at that
     * moment, and an empty keyword is sent as it is.
     */
    var keyword = ""
    private lateinit var mViewModel: ResponseHandlerViewModel
    /**
     * The current filter choices, read both by performSearch for the request and by
     * showFilterSummary for the labels.
     */
    var filter = MoreFilterVO()
    // Shows the chosen filter and searches again when the filter screen returns
    val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SearchResultCallback(this))

    fun performSearch() {
        try {
            // Any exception from the dialog is swallowed, so a failure to show it does not stop
            // the request below.
            loadingDialog?.show()
        }catch (e : Exception){}
        val searchQuery = keyword

        binding.shimmerLayout.shimmerFrameLayout.visibility = View.VISIBLE
        binding.shimmerLayout.shimmerFrameLayout.startShimmer()
        // Both lists are hidden and the no-result text is cleared while the shimmer runs.
        // showResults reverses this on any reply or error.
        binding.recyclerView.visibility = View.GONE
        binding.recyclerView2.visibility = View.GONE
        binding.toolbarBinding.toolbar.visibility = View.VISIBLE
        binding.textView.visibility = View.GONE
        // Access filter properties directly
        val selectedGenreId = filter.genreID
        val selectedCountryId = filter.countryID
        val yearString = filter.mYear

        // Ratings that are not set are sent as empty strings
        val minRating = if(filter.minRating == null)""else filter.minRating.toString()
        // Example: a minRating of 3.5f is sent as "3.5", and a null maxRating is sent as "".
        val maxRating = if (filter.maxRating == null)""else filter.maxRating.toString()

        // Genre, country and year go through toString(). If any of them is null, Kotlin turns it
        // into the text "null", whereas unset ratings become empty strings.
        ApiClient.createApiServices().getSearchMovie(
            searchQuery,
            selectedGenreId.toString(),
            selectedCountryId.toString(),
            yearString.toString(),
            minRating,
            maxRating
        ).enqueue(SearchResponseCallback(mViewModel))

    }


    private fun showResults() {
        binding.shimmerLayout.shimmerFrameLayout.stopShimmer()
        binding.shimmerLayout.shimmerFrameLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.recyclerView2.visibility = View.VISIBLE
        binding.toolbarBinding.toolbar.visibility = View.VISIBLE
        try {
            loadingDialog?.dismiss()
        }catch (e : Exception){}
    }

    fun showFilterSummary() {
        // Access data from `filter` (MoreFilterVO)
        val filterElements = listOfNotNull(
            filter.genreName.takeIf { !it.isNullOrEmpty() },
            filter.countryName.takeIf { !it.isNullOrEmpty() },
            filter.mYear.takeIf { !it.isNullOrEmpty() }
        )
        val filterText = binding.filterText

        // Values that are null or empty are dropped by takeIf and listOfNotNull before joining.
        // Example: genreName "Drama", countryName "France" and an empty mYear show "Drama,
        // France".
        if (filterElements.isNotEmpty()) {
            filterText.text = filterElements.joinToString(", ")
            filterText.visibility = View.VISIBLE
        } else {
            filterText.visibility = View.GONE
        }

        // If only one bound is set, the other is passed to %.1f as null and is printed as the text
        // "null".
        // 0.0 for both bounds means no rating range is set, and no rating is shown.
        if ((filter.maxRating ?: 0f) > 0f || (filter.minRating ?: 0f) > 0f) {
            // Example: a min of 2.0f and a max of 4.5f give "Rating : 2.0 ~ 4.5". String.format
            // uses the default locale, so the decimal mark can be a comma.
            binding.ratingText.text =
                String.format(
                    "Rating : %.1f ~ %.1f",
                    filter.minRating,
                    filter.maxRating
                )
            binding.ratingText.visibility = View.VISIBLE
        } else {
            binding.ratingText.visibility = View.GONE
        }
    }

    fun updateSearchResults() {
        // map is used only for its side effects, and the list it returns is discarded. Each group
        // whose id equals searchParentVO.id flips its flag and every other group is cleared, so a
        // group that was already selected ends up unselected.
        searchParents.map { item ->

            if (item.id == searchParentVO.id) {
                // Toggle isSelected for the matching item

                item.isSelected =  !item.isSelected
            } else {
                // Set isSelected to false for all other items
                item.isSelected = false
            }

        }

        // Update adapter
        parentAdapter.notifyDataSetChanged()
        // The adapter is set again on each call. movieList!! throws NullPointerException when the
        // group has no film list.
        binding.recyclerView2.adapter = movieAdapter
        movieAdapter.setNewData(searchParentVO.movieList!!)
        binding.recyclerView2.visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout
        val view = layoutInflater.inflate(R.layout.layout_search, null, false)

        // Initialize `toolbar`
        val toolbarViewId = R.id.toolbar
        // Each required view is looked up here, and a missing one fails at once with a
        // NullPointerException that names its resource id.
        val toolbarRootView = ViewBindings.findChildViewById<View>(view, toolbarViewId)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(toolbarViewId)}"
            )

        val searchTextViewId = R.id.searchText
        val searchText = ViewBindings.findChildViewById<View>(toolbarRootView, searchTextViewId) as AppCompatEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ${toolbarRootView.resources.getResourceName(searchTextViewId)}"
            )
        // The filter button is not passed into the toolbar binding; its click is set below.
        if (ViewBindings.findChildViewById<View>(toolbarRootView, R.id.filter_button) as AppCompatImageView? == null) {
            throw NullPointerException(
                "Missing required view with ID: ${toolbarRootView.resources.getResourceName(R.id.filter_button)}"
            )
        }
        val searchButton = ViewBindings.findChildViewById<View>(toolbarRootView, R.id.search_button) as AppCompatImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${toolbarRootView.resources.getResourceName(R.id.search_button)}"
            )
        val toolbarBinding = SearchToolbarBinding(
            searchText,
            searchButton,
            toolbarRootView as Toolbar,
            7
        )

        val textView = ViewBindings.findChildViewById<View>(view, R.id.textView) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.textView)}"
            )
        val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.recyclerView) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.recyclerView)}"
            )
        val recyclerView2 = ViewBindings.findChildViewById<View>(view, R.id.recyclerView2) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.recyclerView2)}"
            )
        val shimmerRootView = ViewBindings.findChildViewById<View>(view, R.id.shimmer_root)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.shimmer_root)}"
            )
        val shimmerFrameLayout = ViewBindings.findChildViewById<View>(shimmerRootView, R.id.shimmer_layout) as ShimmerFrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: ${shimmerRootView.resources.getResourceName(R.id.shimmer_layout)}"
            )
        val shimmerBinding = SearchShimmerBinding(shimmerFrameLayout)
        val filterText = ViewBindings.findChildViewById<View>(view, R.id.filter_text) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.filter_text)}"
            )
        val ratingText = ViewBindings.findChildViewById<View>(view, R.id.rating_text) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.rating_text)}"
            )

        // Initialize `binding`
        binding = LayoutSearchBinding(
            view as ConstraintLayout,
            toolbarBinding,
            textView,
            recyclerView,
            recyclerView2,
            shimmerBinding,
            filterText,
            ratingText
        )

        // Set content view
        setContentView(view)

        // Use binding
        binding.toolbarBinding.searchButton.setOnClickListener {
            performSearch()
        }
        binding.toolbarBinding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // The filter button is found again by id because the presence check above kept no
        // reference to it.
        toolbarRootView.findViewById<View>(R.id.filter_button).setOnClickListener(SearchClickListener(this, 0))

        // The handler is set before either button can start a search, since replies reach this
        // activity only through it.
        mViewModel = ViewModelProvider(this@SearchActivity)[ResponseHandlerViewModel::class.java]
        mViewModel.handler = this

        binding.toolbarBinding.searchText.addTextChangedListener(
            QueryTextWatcher(this, 1)
        )
        // Only the group list gets its adapter here; recyclerView2 gets movieAdapter on the first
        // call to updateSearchResults.
        binding.recyclerView.adapter = parentAdapter

    }


    /**
     * An error only ends the loading state; the adapters keep the previous results, and they
     * become visible again.
     */
    override fun onLoadError(message: String, code: String) {
        showResults()
    }

    override fun onNetworkError(message: String, code: String) {

        showResults()
    }

    override fun onFilmsLoaded(response: FilmResponse) {
    }

    override fun onSearchResult(response: SearchFilmResponse) {
        response.data?.let { data ->
            if (data.searchList != null && data.searchList!!.isNotEmpty()) {
                binding.recyclerView.visibility = View.VISIBLE
                searchParents = data.searchList!!
                parentAdapter.setNewData(searchParents)
                searchParentVO = searchParents[0]
                updateSearchResults()
                return@let
            }
            // No group came back: the previous results are cleared and the no-result text shows.
            searchParents = ArrayList()
            parentAdapter.setNewData(searchParents)
            movieAdapter.setNewData(ArrayList())
            binding.textView.visibility = View.VISIBLE
        }
        // This runs for every reply, including one with null data, which leaves the previous lists
        // as they were.
        showResults()
    }

    /**
     * Coroutines launched in this scope run on the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    companion object {
        const val NOT_SET = 0
    }
}
