/*
 * Shows one paged list of films, chosen by the "film_type" and "actor" arguments, with
 * pull-to-refresh and a shimmer placeholder while loading. onCreateView binds the views by hand
 * and reads the arguments into endPoint and actorId. onViewCreated then wires the adapter, the
 * scroll listener and the refresh handler, and loads page 1. loadFilms sends endPoint, page and
 * actorId to the API, and MovieListCallback gets the view model. The fragment, as ResponseView,
 * hides the loading state on error, failure or a version-update reply. page, isLoading and binding
 * are shared by the scroll listener, the refresh handler and these callbacks. onViewCreated must
 * run after a successful onCreateView, since it dereferences binding with !!.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.list.adapters.FilmAdapter
import app.network.callbacks.FilmListViewModel
import app.network.callbacks.MovieListCallback
import app.scroll.PagingScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import listeners.ResponseView
import app.databinding.FragmentMovieListBinding
import dialogs.ExpireAccountDialog
import listeners.FilmClickListener
import app.api.ApiClient
import paging.PaginationHelper
import app.databinding.ProgressBarBinding
import app.databinding.ShimmerHolder
import com.obberen.app.R

class MovieListFragment : BaseFragment(), FilmClickListener, ResponseView {

  /**
   * Built on first access, which is the adapter assignment in onViewCreated; the fragment is
   * passed in as its FilmClickListener.
   */
  val adapter by lazy {
    FilmAdapter(this)
  }
  var binding: FragmentMovieListBinding? = null
  private var endPoint = ""
  /**
   * Stays -1 when the "actor" key is absent (getInt's default) and when arguments are null (actor
   * is then null and skipped).
   */
  private var actorId = -1
  var isLoading = false
  /**
   * Starts at 1, goes up by one per onLoadMore and returns to 1 on refresh: two load-mores after
   * the first page make it 3.
   */
  private var page = 1
  lateinit var mViewModel: FilmListViewModel
  private var paginationHelper: PaginationHelper? = null
  /**
   * Paging only runs once paginationHelper exists, which is set in onViewCreated after the list
   * is wired up.
   */
  private val scrollListener = object : PagingScrollListener(this) {
    override fun onLoadMore() {
      paginationHelper?.let {
        // page is raised before loadFilms reads it, so a list on page 1 requests page 2.
        page++
        showLoading()
        isLoading = true
        loadFilms()
      }
    }
    // The listener asks this to skip extra load requests while a page is in flight. The flag is
    // set before each paged load; MovieListCallback clears it after a page that holds films.
    override fun isLoading() = isLoading
  }

  /**
   * Each lookup sets missingId just before it runs, so the exception names the first view that is
   * absent.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_movie_list, container, false)
    // Views are looked up by ID; the first missing one is reported in the exception
    var missingId = R.id.empty_view
    val emptyView = ViewBindings.findChildViewById<View>(view, R.id.empty_view) as AppCompatTextView?
    if (emptyView != null) {
      missingId = R.id.pager_loading
      val pagerLoadingView = ViewBindings.findChildViewById<View>(view, R.id.pager_loading)
      if (pagerLoadingView != null) {
        val pagerLoading = ProgressBarBinding.bind(pagerLoadingView)
        missingId = R.id.film_list
        val filmList = ViewBindings.findChildViewById<View>(view, R.id.film_list) as RecyclerView?
        if (filmList != null) {
          missingId = R.id.shimmer_root
          val shimmerRoot = ViewBindings.findChildViewById<View>(view, R.id.shimmer_root)
          if (shimmerRoot != null) {
            // The shimmer children are searched inside shimmerRoot, so their missing ID is kept
            // apart from missingId.
            var shimmerMissingId = R.id.shimmer_placeholder
            val shimmerPlaceholder = ViewBindings.findChildViewById<View>(shimmerRoot, R.id.shimmer_placeholder)
            if (shimmerPlaceholder != null) {
              shimmerMissingId = R.id.shimmer_layout
              val shimmerLayout = ViewBindings.findChildViewById<View>(shimmerRoot, R.id.shimmer_layout) as ShimmerFrameLayout?
              if (shimmerLayout != null) {
                shimmerRoot as NestedScrollView
                val shimmerHolder = ShimmerHolder(shimmerLayout)
                missingId = R.id.swipe_refresh
                val swipeRefresh = ViewBindings.findChildViewById<View>(view, R.id.swipe_refresh) as SwipeRefreshLayout?
                if (swipeRefresh != null) {
                  binding = FragmentMovieListBinding(
                    view as ConstraintLayout,
                    emptyView,
                    pagerLoading,
                    filmList,
                    shimmerHolder,
                    swipeRefresh
                  )
                  val filmType = arguments?.getString("film_type")
                  val actor = arguments?.getInt("actor", -1)
                  if (filmType != null) {
                    endPoint = filmType
                  }
                  if (actor != null) {
                    actorId = actor
                  }
                  return binding!!.root
                }
                throw NullPointerException(
                  "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
              }
            }
            // Reached when shimmer_placeholder or shimmer_layout is absent, with shimmerMissingId
            // naming which one.
            throw NullPointerException(
              "Missing required view with ID: " + shimmerRoot.resources.getResourceName(shimmerMissingId)
            )
          }
        }
      }
    }
    // Reached when empty_view, pager_loading, film_list or shimmer_root is absent; for example, a
    // missing film_list leaves missingId at R.id.film_list.
    throw NullPointerException(
      "Missing required view with ID: " + view.resources.getResourceName(missingId)
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the views; a reply that arrives after this point finds none for hideLoading.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // showLoadingDialog only builds and stores loadingDialog, so it must come first for
    // showLoading's show() to find a dialog.
    showLoadingDialog();showLoading()
    val vm = ViewModelProvider(this)[FilmListViewModel::class.java]
    // The view model is scoped to this fragment and is given a reference back to it.
    vm.fragment = this
    mViewModel = vm
    binding!!.run {
      val recycler = filmList
      recycler.adapter= adapter
      recycler.addOnScrollListener(scrollListener)
      // Created last, after the adapter and scroll listener are attached, and its presence is what
      // lets onLoadMore start paging.
      paginationHelper = PaginationHelper(5, recycler, recycler.layoutManager)
      val refreshLayout = swipeRefresh
      refreshLayout.setOnRefreshListener { refreshLayout.let { layout ->
        page = 1
        // Page 1 starts the list again; the callback only appends.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        showLoading()
        loadFilms()
        // The refresh spinner is cleared as soon as the request is queued; the shimmer shows
        // progress from then on.
        layout.isRefreshing = false
      }}
    }
    loadFilms()
  }
  /**
   * Uses lateinit mViewModel, so it may only run after onViewCreated has set it; the request is
   * queued and its reply reaches MovieListCallback.
   */
  fun loadFilms() = ApiClient.createApiServices().getFilmList(endPoint, page, actorId)
    .enqueue(MovieListCallback(mViewModel))

  override fun onFilmClick(vo: FilmVO) {

  }

  override fun onMovieClick(vo: FilmVO) {
    val context = requireContext()
    // The film goes to MovieDetailActivity through this static field, so it is set before the
    // activity starts.
    MovieDetailActivity.mfilmVO = vo
    startActivity(Intent(context, MovieDetailActivity::class.java))
  }

  override fun onFilmParentClick(vo: FilmParentVO) { }

  override fun onError(message: String, error: String?) {
    hideLoading()
  }

  override fun onFailure(method: String?, error: String?) {
    hideLoading()
  }

  override fun onVersionUpdate(url: String?, type: String?) {
    hideLoading()
    // Shown under childFragmentManager with the tag "version_update", after the loading views are
    // hidden.
    ExpireAccountDialog(url, type).show(
      childFragmentManager, "version_update"
    )
  }

  fun hideLoading() {
    // binding?. makes this a no-op once onDestroyView has run, so late replies do not touch
    // released views.
    binding?.run {
      shimmerViewContainer.shimmerViewContainer.run {
        stopShimmer()
        visibility = View.GONE
      }
      pagerLoading.pagerLoadingView.visibility = View.GONE
      filmList.visibility = View.VISIBLE
      // Errors from dismiss are swallowed here and do not escape hideLoading.
      try { loadingDialog?.dismiss() }catch (e: Exception){}
    }
  }

  fun showLoading() {
    // Unlike hideLoading, this uses binding!!, so calling it after onDestroyView throws; every
    // load, paging included, hides the list.
    binding!!.run {
      shimmerViewContainer.shimmerViewContainer.run {
        startShimmer()
        visibility = View.VISIBLE
      }
      try { loadingDialog?.show() }catch (e: Exception){}
      filmList.visibility = View.GONE
    }
  }

}
