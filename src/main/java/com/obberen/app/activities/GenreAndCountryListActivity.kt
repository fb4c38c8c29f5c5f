package com.obberen.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.databinding.ActivityListBinding
import app.list.adapters.GenreAndCountryAdapter
import app.listeners.BaseActivity
import listeners.GenreClickListener
import app.nav.setup.LazyInitializer
import app.network.callbacks.GenreAndCountryCallback
import app.network.callbacks.GenreListHolder
import com.obberen.app.R
import com.obberen.app.models.GenreAndCountryVO

/**
 * The paged list of all genres or all countries (drawer ids 6 and 7, by [endPoint]); a tap opens
 * that genre's or country's films. GenreAndCountryCallback appends each page to [genreAdapter].
 */
class GenreAndCountryListActivity : BaseActivity(), GenreClickListener {

    companion object {
        /** "all_genre" or "all_country"; set before the screen starts. */
        var endPoint: String = "all_genre"
    }

    lateinit var binding: ActivityListBinding
    lateinit var mViewModel: GenreListHolder
    /**
     * A Lazy rather than a delegate, so it is read through value. Kind 7 must build a
     * GenreAndCountryAdapter.
     */
    val genreAdapter = lazy { LazyInitializer(this, 7)() as GenreAndCountryAdapter }
    /**
     * Pages start at 1; the scroll listener advances it before each later load.
     */
    var page = 1
    /**
     * Blocks a second request while one is in flight; showContent clears it.
     */
    var isLoading = false
    /** False once a page adds nothing: the whole list is shown. */
    var canLoadMore = true
    /**
     * Item count after the previous reply, the baseline for detecting an empty page.
     */
    private var shownCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = getString(if (endPoint == "all_genre") R.string.title_genre else R.string.title_country)
        binding.toolbar.setNavigationOnClickListener { finish() }

        mViewModel = ViewModelProvider(this)[GenreListHolder::class.java]
        mViewModel.view = this

        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = genreAdapter.value
        // The next page loads when the end of the list is in view: after a scroll, or after a layout
        // (dy 0) when a page does not fill the screen.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy >= 0 ignores upward scrolls; canScrollVertically(1) false means the last row
                // is in view.
                if (canLoadMore && !isLoading && dy >= 0 && !recyclerView.canScrollVertically(1)) {
                    page++
                    loadData()
                }
            }
        })
        loadData()
    }

    fun loadData() {
        isLoading = true
        binding.progressBar.visibility = View.VISIBLE
        ApiClient.createApiServices().getGenreOrCountryList(endPoint, page)
            .enqueue(GenreAndCountryCallback(mViewModel))
    }

    fun showContent() {
        // Example: 40 items shown and still 40 after the reply means the page was empty, so paging
        // stops. An error that adds nothing stops it too.
        canLoadMore = genreAdapter.value.items.size > shownCount
        shownCount = genreAdapter.value.items.size
        isLoading = false
        binding.progressBar.visibility = View.GONE
    }

    fun onError(message: String, code: String) {
        // Going through showContent hides the spinner and clears isLoading, so paging is not left
        // blocked.
        showContent()
        showAlertDialog(this, getString(R.string.app_name), message)
    }

    override fun onGenreClick(vo: GenreAndCountryVO) {
        FilmListActivity.filmType = "film_type"
        // The genre list opens genre films; every other end point opens country films.
        FilmListActivity.endPoint = if (endPoint == "all_genre") "content_by_genre_id" else "content_by_country_id"
        FilmListActivity.actorId = vo.id
        startActivity(Intent(this, FilmListActivity::class.java))
    }
}
