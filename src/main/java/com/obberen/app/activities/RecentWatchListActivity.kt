package com.obberen.app.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.list.adapters.FilmAdapter
import api.ApiClient
import app.network.callbacks.ApiCallbacks
import app.network.callbacks.FilmResponseCallback
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.network.responses.FilmResponse
import com.obberen.app.network.responses.SearchFilmResponse
import handlers.ResponseHandler
import listeners.FilmClickListener
import paging.PaginationHelper
import progress.ProgressBinding
import shimmer.ShimmerBinding
import toolbar.ToolbarBinding
import app.listeners.BaseActivity
import views.FilmCardBinding

class RecentWatchListActivity : BaseActivity(), FilmClickListener,
    ResponseHandler {
    private var hasFilms = false
    private lateinit var mViewModel: ApiCallbacks
    private var page = 1
    private lateinit var paginationHelper: PaginationHelper
    private val adapter by lazy { FilmAdapter(this) }
    private lateinit var binding : FilmCardBinding

    companion object{
        /**
         * Must be assigned before this activity is created; loadRecentWatchList reads it and an
         * unset lateinit throws on first access.
         */
        lateinit var type : String
    }

    // Loads the next page once the list is scrolled to its end
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // hasFilms doubles as a one-shot gate: it is cleared before requesting the next page,
            // so repeated scroll events at the bottom trigger only one request until a non-empty
            // page sets it again.
            if (hasFilms && !recyclerView.canScrollVertically(1)) {
                hasFilms = false
                page++
                loadRecentWatchList()
            }
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FilmCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showLoading()

        (binding.toolbarBinding as ToolbarBinding).toolbar.setNavigationOnClickListener {
            finish()
        }
        val sharedPreferences = b_2.a.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
        val darkMode = sharedPreferences.getBoolean("dark_mode", true)
        if (darkMode) {
            (binding.toolbarBinding as ToolbarBinding).backButton.setImageResource(2131230984)
        } else {
            (binding.toolbarBinding as ToolbarBinding).backButton.setImageResource(2131230983)
        }
        // mViewModel forwards network results to this activity through its listener, so listener
        // must be set before the first load is enqueued.
        mViewModel =
            ViewModelProvider(this@RecentWatchListActivity)[ApiCallbacks::class.java]
        mViewModel.listener = this
        binding.recyclerView.adapter = adapter
        val swipeRefresh = binding.swipeRefresh
        swipeRefresh.setOnRefreshListener {
            // The swipe spinner is hidden at once; the reload reuses the current page number
            // rather than resetting it to 1.
            swipeRefresh.isRefreshing = false
            loadRecentWatchList()
        }
        binding.recyclerView.addOnScrollListener(scrollListener)
        val layoutManager = binding.recyclerView.layoutManager
        // paginationHelper is stored here but the scroll listener above is what drives paging.
        paginationHelper = PaginationHelper(5, binding.recyclerView, layoutManager)

        loadRecentWatchList()
    }

    private fun loadRecentWatchList() {
        ApiClient.getApiService().getRecentWatchList(type, page)
            .enqueue(FilmResponseCallback(mViewModel))
    }
    private fun showContent() {
        (binding.shimmerLayout as ShimmerBinding).shimmerFrameLayout.stopShimmer()
        (binding.shimmerLayout as ShimmerBinding).shimmerFrameLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        (binding.toolbarBinding as ToolbarBinding).toolbar.visibility = View.VISIBLE
        (binding.progressBinding as ProgressBinding).progressBar.visibility = View.GONE
    }

    private fun showLoading() {
        (binding.shimmerLayout as ShimmerBinding).shimmerFrameLayout.startShimmer()
        (binding.shimmerLayout as ShimmerBinding).shimmerFrameLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        (binding.toolbarBinding as ToolbarBinding).toolbar.visibility = View.GONE
    }

    override fun onFilmClick(vo: FilmVO) {
        // The selected film is handed over through a static field, so it must be set before the
        // detail screen starts.
        MovieDetailActivity.Companion.selectedFilm = vo
        startActivity(Intent(this@RecentWatchListActivity, MovieDetailActivity::class.java))
    }

    override fun onLoadError(message: String, error: String) {

        showContent()
    }

    override fun onNetworkError(error: String, message: String) {
        showContent()

    }

    override fun onFilmsLoaded(response: FilmResponse) {
        response.data?.filmList?.let { films->
            if (films.isEmpty()){
                hasFilms=false
                adapter.notifyDataSetChanged()
            }else {
                hasFilms = true
                adapter.setNewData(films)
            }
        }
        // Runs for every response, so the shimmer is removed even when nothing was added.
        showContent()
    }

    override fun onFilmChanged(vo: FilmVO) {
    }

    override fun onParentClick(vo: FilmParentVO) {
    }

    override fun onSearchResult(response: SearchFilmResponse) {
    }
}
