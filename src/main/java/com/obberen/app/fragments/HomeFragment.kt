/*
 * Runs the home screen. It builds its view binding by hand, fills each content row with an adapter
 * and loads the home list through ApiClient, with results handed to HomeFragmentHolder and
 * failures arriving through the ResponseView callbacks. While a load runs, a shimmer placeholder
 * and a loading dialog replace the content. Taps open FilmListActivity or MovieDetailActivity
 * through static fields set just before the start. Live TV and film playback share one quality
 * dialog, and isSelectingLiveTvQuality tells onQualitySelected which one it is answering. The
 * binding is valid only from onCreateView until onDestroyView, and mViewModel must be set before
 * any load starts.
 */
package com.obberen.app.fragments

import app.list.adapters.BannerAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.listeners.BaseActivity
import listeners.ResponseView
import com.facebook.shimmer.ShimmerFrameLayout
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.FilmListActivity
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.UserVO
import com.obberen.app.models.BannerVO
import com.obberen.app.models.VideoQualityVO
import app.databinding.HomeFragmentBinding
import app.databinding.ShimmerContentBinding
import dialogs.ExpireAccountDialog
import dialogs.VideoQualityDialog
import listeners.CastActionListener
import listeners.FilmClickListener
import listeners.GenreClickListener
import listeners.LiveTvListener
import listeners.QualityClickListener
import listeners.UpdateListener
import app.api.ApiClient
import app.ui.BaseFragment
import app.ui.HomeClickListener
import app.ui.ItemAdapterInit
import app.network.callbacks.HomeFragmentHolder
import app.network.callbacks.HomeResponseCallback

class HomeFragment : BaseFragment(), GenreClickListener, CastActionListener,
    LiveTvListener, FilmClickListener, QualityClickListener, UpdateListener, ResponseView {
    /**
     * Null outside the view's lifetime, so every binding!! access throws if it is reached after
     * onDestroyView.
     */
    var binding: HomeFragmentBinding? = null
    /**
     * Assigned in setupViewModel and passed to each HomeResponseCallback, so it must be set before
     * loadHomeList runs.
     */
    lateinit var mViewModel: HomeFragmentHolder
    lateinit var sliderVpAdapter: BannerAdapter
    /**
     * Set in onAttach; the cast fails with a ClassCastException if the host activity is not a
     * MainActivity.
     */
    lateinit var mContext: MainActivity
    lateinit var movieDetailVO: FilmVO
    lateinit var liveTvVO: LiveTvVO
    lateinit var videoQualityDialog: VideoQualityDialog
    /**
     * Set only when a live TV quality dialog opens, and cleared by the live TV branch of
     * onQualitySelected.
     */
    var isSelectingLiveTvQuality = false
    var userVO: UserVO? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each required child is looked up by id. A missing one throws at once instead of leaving
        // a null in the binding.
        val view: View = inflater.inflate(R.layout.home_fragment, container, false)
        val movieTabAll = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.movie_tab_all)
            ?: throw missingViewException(view, R.id.movie_tab_all)
        val movieTabCambodia = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.movie_tab_cambodia)
            ?: throw missingViewException(view, R.id.movie_tab_cambodia)
        val movieTabKorea = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.movie_tab_korea)
            ?: throw missingViewException(view, R.id.movie_tab_korea)
        val movieTabChina = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.movie_tab_china)
            ?: throw missingViewException(view, R.id.movie_tab_china)
        val movieTabUs = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.movie_tab_us)
            ?: throw missingViewException(view, R.id.movie_tab_us)
        val movieTabBottomLy = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.movie_tab_bottom_ly)
            ?: throw missingViewException(view, R.id.movie_tab_bottom_ly)
        val homeCastListRecycle = ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_cast_list_recycle)
            ?: throw missingViewException(view, R.id.home_cast_list_recycle)
        val homeGenreListRecycle = ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_genre_list_recycle)
            ?: throw missingViewException(view, R.id.home_genre_list_recycle)
        val homeLiveTvListRecycle = ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_live_tv_list_recycle)
            ?: throw missingViewException(view, R.id.home_live_tv_list_recycle)
        val homeCountryListRecycle =
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_country_list_recycle)
                ?: throw missingViewException(view, R.id.home_country_list_recycle)
        val homeCategoryListRecycle =
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_category_list_recycle)
                ?: throw missingViewException(view, R.id.home_category_list_recycle)
        val homeBannerListRecycle =
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.home_banner_list_recycle)
                ?: throw missingViewException(view, R.id.home_banner_list_recycle)
        val shimmerContentRl = ViewBindings.findChildViewById<View>(view, R.id.shimmer_content_rl)
            ?: throw missingViewException(view, R.id.shimmer_content_rl)
        val shimmerConstraintLy =
            ViewBindings.findChildViewById<LinearLayout>(shimmerContentRl, R.id.shimmer_constraint_ly)
                ?: throw missingViewException(shimmerContentRl, R.id.shimmer_constraint_ly)
        val shimmerViewContainer =
            ViewBindings.findChildViewById<ShimmerFrameLayout>(shimmerContentRl, R.id.shimmer_view_container)
                ?: throw missingViewException(shimmerContentRl, R.id.shimmer_view_container)
        // The shimmer root found under R.id.shimmer_content_rl must itself be a NestedScrollView,
        // or this cast throws.
        val shimmerMainContentLl = shimmerContentRl as NestedScrollView
        // Wraps the shimmer container so hideLoading and loadHomeList can reach it as
        // binding.shimmerContent.shimmerViewContainer.
        val shimmerContent = ShimmerContentBinding(shimmerViewContainer)
        val homeContentRl = ViewBindings.findChildViewById<LinearLayout>(view, R.id.home_content_rl)
            ?: throw missingViewException(view, R.id.home_content_rl)
        // The layout root is expected to be the SwipeRefreshLayout. It is passed to the binding
        // twice, as its root and as its refresh view, and is also what onCreateView returns.
        val swipeRefreshLayout = view as SwipeRefreshLayout
        val homeSeeMoreTxt1 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.home_see_more_txt1)
            ?: throw missingViewException(view, R.id.home_see_more_txt1)
        val homeSeeMoreTxt2 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.home_see_more_txt2)
            ?: throw missingViewException(view, R.id.home_see_more_txt2)
        val homeSeeMoreTxt3 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.home_see_more_txt3)
            ?: throw missingViewException(view, R.id.home_see_more_txt3)
        val homeSeeMoreTxt4 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.home_see_more_txt4)
            ?: throw missingViewException(view, R.id.home_see_more_txt4)
        val homeSeeMoreTxt5 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.home_see_more_txt5)
            ?: throw missingViewException(view, R.id.home_see_more_txt5)
        val viewpagerView = ViewBindings.findChildViewById<ViewPager>(view, R.id.viewpager_view)
            ?: throw missingViewException(view, R.id.viewpager_view)
        val layoutDots = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_dots)
            ?: throw missingViewException(view, R.id.layout_dots)
        val sliderLayout = ViewBindings.findChildViewById<View>(view, R.id.slider_layout)
            ?: throw missingViewException(view, R.id.slider_layout)
        val sportLayout = ViewBindings.findChildViewById<View>(view, R.id.sport_layout)
            ?: throw missingViewException(view, R.id.sport_layout)
        val sportList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.sport_list)
            ?: throw missingViewException(view, R.id.sport_list)
        val cwFeaturedTitle = ViewBindings.findChildViewById<View>(view, R.id.cw_featured_title)
            ?: throw missingViewException(view, R.id.cw_featured_title)
        val cwFeaturedLayout = ViewBindings.findChildViewById<View>(view, R.id.cw_featured_layout)
            ?: throw missingViewException(view, R.id.cw_featured_layout)
        // Only some of the views found above are passed in; the constructor's parameter order
        // decides which view each binding property refers to.
        binding = HomeFragmentBinding(
            swipeRefreshLayout,
            movieTabAll,
            movieTabChina,
            movieTabBottomLy,
            homeCastListRecycle,
            homeGenreListRecycle,
            homeLiveTvListRecycle,
            homeCountryListRecycle,
            homeCategoryListRecycle,
            homeBannerListRecycle,
            shimmerContent,
            homeContentRl,
            swipeRefreshLayout,
            homeSeeMoreTxt1,
            homeSeeMoreTxt2,
            homeSeeMoreTxt5,
            layoutDots,
            sliderLayout,
            sportLayout,
            sportList,
            cwFeaturedTitle,
            cwFeaturedLayout,
            viewpagerView
        )
        return swipeRefreshLayout
    }

    /**
     * The message uses Android's full resource name, for example "package:id/movie_tab_all", so
     * the missing id can be read in the crash log.
     */
    private fun missingViewException(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree. The adapters live on in the fragment-scoped
        // lazies and are attached again to the next view.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // The "obberen_home" flag is a one-shot request to reload. It is read and then cleared,
        // so a reload happens only on the first resume after it is set.
        if (PrefsHelper.context.getSharedPreferences("obberen_m", 0)
                .getBoolean("obberen_home", false)
        ) {
            loadHomeList()
            val sharedPreferences: SharedPreferences =
                PrefsHelper.context.getSharedPreferences("obberen_m", 0)
            // apply updates the in-memory value at once and writes to disk later, so a second
            // resume straight after still reads false and does not reload again.
            sharedPreferences.edit()
                .putBoolean("obberen_home", false)
                ?.apply()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showLoadingDialog()
        // Order matters here. setupViewModel must run before loadHomeList, because loadHomeList
        // hands mViewModel to the callback; the lateinit would throw otherwise.
        setupViewModel()
        loadHomeList()
        // ItemAdapterInit builds each row's adapter. The lazies
        // are fragment-scoped, so the same adapters are reused when the view is recreated.
        binding!!.castList.adapter = castAdapterLazy.value
        binding!!.genreList.adapter = genreAdapterLazy.value
        binding!!.liveTvList.adapter = liveTvAdapterLazy.value
        binding!!.filmList.adapter = filmListAdapterLazy.value
        binding!!.countryList.adapter = countryAdapterLazy.value
        binding!!.cwFeaturedList.adapter = continueWatchingAdapterLazy.value
        binding!!.sportList.adapter = liveSportAdapterLazy.value
        binding!!.liveTvSeeMore.setOnClickListener(HomeClickListener(this, 0))
        binding!!.cwFeaturedClear.setOnClickListener(HomeClickListener(this, 1))
        binding!!.popularStarsSeeMore.setOnClickListener(HomeClickListener(this, 2))
        val swipeRefresh = binding!!.swipeRefresh
        swipeRefresh.setOnRefreshListener {
            this.loadHomeList()
            // The refresh spinner is cleared straight away, because loadHomeList shows its own
            // shimmer and loading dialog while the request runs.
            swipeRefresh.isRefreshing = false
        }
    }

    private fun setupViewModel() {
        // The provider uses this fragment's own ViewModelStore, so the same HomeFragmentHolder
        // comes back after a view recreation. Its fragment reference is reset each time, so
        // results reach the current fragment.
        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
        )[HomeFragmentHolder::class.java].also { it.fragment = this }
    }

    override fun onError(message: String, errorCode: String?) {
        // Both failure paths end the loading state so that the shimmer does not run forever.
        hideLoading()
    }

    /**
     * Undoes what loadHomeList sets up: the content becomes visible and the shimmer is stopped and
     * removed. It needs a live binding.
     */
    fun hideLoading() {
        binding!!.homeContent.visibility = View.VISIBLE
        val shimmerViewContainer = binding!!.shimmerContent.shimmerViewContainer
        shimmerViewContainer.stopShimmer()
        shimmerViewContainer.visibility = View.GONE
        // Any exception from dismissing the dialog is swallowed, and the content and shimmer have
        // already been switched by this point.
        try {
            loadingDialog?.dismiss()
        } catch (ignore: java.lang.Exception) {
        }
    }

    override fun onFailure(toastText: String?, errorMessage: String?) {
        hideLoading()
    }

    fun loadHomeList() {
        // the fragment has to be attached before anything is loaded
        val activity = mContext
        // While a VPN is active, only an alert is shown. No shimmer starts and no request is made,
        // so the screen keeps its current state.
        if (BaseActivity.isVpnActive()) {
            BaseActivity.showAlertDialog(
                activity,
                requireContext().resources.getString(R.string.vpn_conn_nt),
                requireContext().resources.getString(R.string.vpn_conn_nt_ds)
            )
        } else {
            try {
                // An exception from showing the dialog is ignored, so the shimmer and the request
                // still go ahead.
                loadingDialog?.show()
            } catch (ignore: java.lang.Exception) {
            }
            val shimmerViewContainer = binding!!.shimmerContent.shimmerViewContainer
            shimmerViewContainer.visibility = View.VISIBLE
            shimmerViewContainer.startShimmer()
            binding!!.homeContent.visibility = View.GONE
            // The home list request is queued, and its outcome is handled by a
            // HomeResponseCallback built around mViewModel.
            ApiClient.createApiServices().getHomeList().enqueue(HomeResponseCallback(mViewModel))
        }
    }

    override fun onCastClick(vo: CastCrewVO) {
        startActivity(filmListIntent("content_by_star_id", vo.id))
    }

    // Home films arrive here from the film sections (FilmGridAdapter rows).
    override fun onFilmClick(vo: FilmVO) {
        val context = mContext
        // The film is handed over through a static field on MovieDetailActivity, so it has to be
        // set before startActivity.
        MovieDetailActivity.mfilmVO = vo
        startActivity(Intent(context, MovieDetailActivity::class.java))
    }

    override fun onGenreClick(vo: GenreAndCountryVO) {
        startActivity(filmListIntent("content_by_genre_id", vo.id))
    }

    /** Taps on the country row (ItemAdapterInit kind 1). */
    fun onCountryClick(vo: GenreAndCountryVO) {
        startActivity(filmListIntent("content_by_country_id", vo.id))
    }

    /** FilmListActivity reads these static fields when it starts. */
    private fun filmListIntent(endPoint: String, id: Int?): Intent {
        // Every caller overwrites all three fields. For example, onGenreClick with id 7 leaves
        // endPoint "content_by_genre_id" and actorId 7, while a section header leaves actorId
        // null. filmType is always the fixed string "film_type".
        FilmListActivity.filmType = "film_type"
        FilmListActivity.endPoint = endPoint
        FilmListActivity.actorId = id
        return Intent(mContext, FilmListActivity::class.java)
    }

    override fun onMovieClick(vo: FilmVO) {
    }

    override fun onVersionUpdate(version: String?, errorMessage: String?) {
        hideLoading()
        val expireAccountDialog = ExpireAccountDialog(version, errorMessage)
        expireAccountDialog.show(childFragmentManager, "version_update")
        // hideLoading makes the content visible, so it is hidden again afterwards, leaving only
        // the update dialog on screen.
        binding!!.homeContent.visibility = View.GONE
    }

    override fun onLiveTvClick(vo: LiveTvVO) {
        // Free channels open for every user. The || short-circuits, so userVO is not touched when
        // isPaid is "0". For a paid channel with planType "2", the else branch shows the upgrade
        // dialog. A null userVO on that path throws.
        if (vo.isPaid == "0" || userVO!!.planType == "1") {
            val serverList = vo.serverList!!
            liveTvVO = vo
            // serverList!! throws when the list is null. An empty list opens nothing and leaves
            // the flag unchanged.
            if (serverList.size > 0) {
                // The flag tells onQualitySelected that this selection belongs to live TV
                // rather than a film.
                isSelectingLiveTvQuality = true
                videoQualityDialog = VideoQualityDialog(this, serverList)
                videoQualityDialog.show(childFragmentManager, "select_quality")
            }
        } else {
            val upgradeAccountDialog =
                ExpireAccountDialog(this, userVO!!.planName.toString(), userVO!!.planDesc.toString())
            upgradeAccountDialog.show(childFragmentManager, "upgrade_plan")
        }
    }

    /**
     * Each ItemAdapterInit serves as the lazy initializer. The number selects the row kind, and
     * the adapter is built on the first .value read in onViewCreated, then kept for the fragment's
     * lifetime.
     */
    val castAdapterLazy = lazy(ItemAdapterInit(this, 2))
    val liveTvAdapterLazy = lazy(ItemAdapterInit(this, 3))
    val genreAdapterLazy = lazy(ItemAdapterInit(this, 5))
    val filmListAdapterLazy = lazy(ItemAdapterInit(this, 4))
    val countryAdapterLazy = lazy(ItemAdapterInit(this, 1))
    val continueWatchingAdapterLazy = lazy(ItemAdapterInit(this, 0))
    val liveSportAdapterLazy = lazy(ItemAdapterInit(this, 6))
    var bannerList: List<BannerVO> = listOf()
    val timeoutMillis = 8000L

    /** The running banner auto-scroll; a newer one replaces it (see BannerAutoScrollRunnable). */
    var autoScroll: Runnable? = null
    var isDragging = false

    /** Pauses the banner auto-scroll while the user drags the slider. */
    fun onDragging(state: Int) {
        // Only SCROLL_STATE_DRAGGING sets this to true. Both idle and settling set it to false, so
        // auto-scroll may resume as soon as the finger lifts.
        isDragging = state == ViewPager.SCROLL_STATE_DRAGGING
    }

    // A section header: the film list of that section's type.
    override fun onFilmParentClick(filmParentVO: FilmParentVO) {
        // The section's filmType becomes the list endpoint with no id. A null filmType turns into
        // the string "null".
        val filmType = filmParentVO.filmType.toString()
        startActivity(filmListIntent(filmType, null))
    }


    override fun onQualitySelected(vo: VideoQualityVO) {
        // The dialog is closed first, whichever branch follows.
        videoQualityDialog.dismiss()
        if (isSelectingLiveTvQuality) {
            // Clearing the flag here means the next selection is treated as a film unless another
            // live TV tap sets it again.
            isSelectingLiveTvQuality = false
            liveTvVO.streamUrl = vo.videoUrl
            mContext.playLiveTv(liveTvVO)
        } else {
            val playFilmVO = PlayFilmVO()
            // This branch reads movieDetailVO, a lateinit that must be set before it runs. Each !!
            // throws if that film field is null.
            playFilmVO.videosID = movieDetailVO.videosId!!
            playFilmVO.name = movieDetailVO.name!!
            playFilmVO.videoType = movieDetailVO.isTvSeries!!
            // A film with no saved watch time starts from position 0.
            playFilmVO.currentPosition = movieDetailVO.lastWatchTime ?: 0L
            playFilmVO.videoQualityList = movieDetailVO.videoQualityList!!
            playFilmVO.isAdult = movieDetailVO.isAdult!!
            playFilmVO.videoUrl = vo.videoUrl!!
            // planType "1" plays any selected quality. Other plans are offered an upgrade instead
            // when the label contains "4k".
            if (userVO!!.planType == "1") {
                mContext.playWithSelectedPlayer(playFilmVO)
            } else {
                // The match is case-sensitive and a null label counts as no match. A label "4k
                // HDR" therefore shows the upgrade dialog, while "4K" or a null label plays.
                if (vo.label?.contains("4k") == true) {
                    val upgradeAccountDialog =
                        ExpireAccountDialog(this, userVO!!.planName.toString(), userVO!!.planDesc.toString())
                    upgradeAccountDialog.show(childFragmentManager, "upgrade_plan")
                } else mContext.playWithSelectedPlayer(playFilmVO)
            }
        }
    }


}
