/*
 * Shows a paged list of films fetched by getRecentWatchList for the companion filter value, and
 * opens a detail screen when a film is tapped. onCreate wires the views, the ViewModel and the
 * listeners, then requests page 1. Each request is enqueued with a FilmResponseCallback, and its
 * result comes back to this activity's ResponseHandler methods through mViewModel. hasFilms gates
 * paging: the scroll listener asks for the next page only after a non-empty page has arrived, and
 * clears the flag before asking, so one reach of the bottom sends one request.
 */
package com.obberen.app.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.list.adapters.FilmAdapter
import app.api.ApiClient
import app.network.callbacks.ResponseHandlerViewModel
import app.network.callbacks.FilmResponseCallback
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.network.responses.FilmResponse
import com.obberen.app.network.responses.SearchFilmResponse
import handlers.ResponseHandler
import listeners.FilmClickListener
import paging.PaginationHelper
import app.listeners.BaseActivity
import app.databinding.ActivityRecentWatchListBinding
import com.obberen.app.R

class RecentWatchListActivity : BaseActivity(), FilmClickListener,
    ResponseHandler {
    /**
     * Only a non-empty page sets this true. It goes false when a page is requested or an empty
     * page arrives, and stays false after an error, so paging stops until a swipe refresh.
     */
    private var hasFilms = false
    private lateinit var mViewModel: ResponseHandlerViewModel
    /**
     * Page number sent with each request. It starts at 1, is raised by the scroll listener and is
     * reset to 1 on refresh.
     */
    private var page = 1
    private lateinit var paginationHelper: PaginationHelper
    private val adapter by lazy { FilmAdapter(this) }
    private lateinit var binding : ActivityRecentWatchListBinding

    companion object{
        /**
         * Every load reads this, so it must be assigned before the activity is created; reading an
         * unassigned lateinit throws UninitializedPropertyAccessException.
         */
        lateinit var filter : String
    }

    // Loads the next page once the list is scrolled to its end
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // canScrollVertically(1) turns false once the list cannot move further down. Example:
            // page 1 arrives with films and hasFilms becomes true; reaching the bottom sets it
            // false and asks for page 2; if page 2 is empty, no further requests follow.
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
        binding = ActivityRecentWatchListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showLoading()

        binding.toolbarBinding.toolbar.setNavigationOnClickListener {
            finish()
        }
        val sharedPreferences = PrefsHelper.context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
        // The icon follows the stored theme flag, which counts as dark when the key has never been
        // written.
        val darkMode = sharedPreferences.getBoolean("dark_mode", true)
        if (darkMode) {
            binding.toolbarBinding.themeIcon.setImageResource(R.drawable.ic_theme)
        } else {
            binding.toolbarBinding.themeIcon.setImageResource(R.drawable.ic_theme_un)
        }
        // mViewModel forwards network results to this activity through its handler, so handler
        // must be set before the first load is enqueued.
        mViewModel =
            ViewModelProvider(this@RecentWatchListActivity)[ResponseHandlerViewModel::class.java]
        mViewModel.handler = this
        binding.recyclerView.adapter = adapter
        val swipeRefresh = binding.swipeRefresh
        swipeRefresh.setOnRefreshListener {
            // The swipe spinner is hidden at once; the list starts again from page 1.
            swipeRefresh.isRefreshing = false
            page = 1
            // Old rows are dropped here rather than when the reply arrives, so the list is empty
            // while page 1 reloads.
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            loadRecentWatchList()
        }
        binding.recyclerView.addOnScrollListener(scrollListener)
        val layoutManager = binding.recyclerView.layoutManager
        paginationHelper = PaginationHelper(5, binding.recyclerView, layoutManager)

        loadRecentWatchList()
    }

    private fun loadRecentWatchList() {
        ApiClient.createApiServices().getRecentWatchList(filter, page)
            .enqueue(FilmResponseCallback(mViewModel))
    }
    private fun showContent() {
        binding.shimmerLayout.shimmerLayout.stopShimmer()
        binding.shimmerLayout.shimmerLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.toolbarBinding.toolbar.visibility = View.VISIBLE
        binding.progressBinding.pagerLoadingView.visibility = View.GONE
    }

    private fun showLoading() {
        binding.shimmerLayout.shimmerLayout.startShimmer()
        binding.shimmerLayout.shimmerLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.toolbarBinding.toolbar.visibility = View.GONE
    }

    override fun onMovieClick(vo: FilmVO) {
        // The film is handed over through a companion field on MovieDetailActivity, which is set
        // before startActivity is called.
        MovieDetailActivity.Companion.mfilmVO = vo
        startActivity(Intent(this@RecentWatchListActivity, MovieDetailActivity::class.java))
    }

    override fun onLoadError(message: String, code: String) {

        // An error only switches back to the list view. hasFilms stays false, so scrolling will
        // not ask for the page again.
        showContent()
    }

    override fun onNetworkError(message: String, code: String) {
        showContent()

    }

    override fun onFilmsLoaded(response: FilmResponse) {
        // A null data or filmList skips both branches, and the view still switches to content.
        response.data?.filmList?.let { films->
            if (films.isEmpty()){
                hasFilms=false
                adapter.notifyDataSetChanged()
            }else {
                hasFilms = true
                adapter.setNewData(films)
            }
        }
        showContent()
    }

    override fun onFilmClick(vo: FilmVO) {
    }

    override fun onFilmParentClick(vo: FilmParentVO) {
    }

    override fun onSearchResult(response: SearchFilmResponse) {
    }
}
