/*
 * Shows the detail screen for the film or series held in the static mfilmVO, which must be set
 * before this activity starts because onCreate reads it. Each resume runs fetchMovieDetail: it
 * shows a shimmer placeholder, attaches the adapters and queues a detail request whose
 * MovieDetailCallback reports to the view model. The view model reaches the activity through
 * activityRef, and hideLoading, showVersionUpdate, onError and onLoadFailed swap the shimmer back
 * for content. Clicking a season opens its episodes, and a picked quality or episode is handed to
 * playWithSelectedPlayer as a PlayFilmVO.
 */
package com.obberen.app.activities

import app.api.ApiClient
import app.network.callbacks.MovieDetailCallback
import app.network.callbacks.MovieDetailViewModel
import app.network.callbacks.MovieDetailActivityRef
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmParentVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.MovieDetailVO
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.UserVO
import com.obberen.app.models.VideoQualityVO
import app.listeners.BaseActivity
import app.listeners.MovieDetailClickListener
import app.listeners.MovieDetailProvider
import app.list.adapters.EpisodeAdapter
import app.list.adapters.SeasonAdapter
import app.databinding.ActivityMovieDetailBinding
import listeners.FilmClickListener
import listeners.GenreClickListener
import listeners.CastActionListener
import listeners.QualityClickListener
import listeners.UpdateListener
import dialogs.ExpireAccountDialog
import dialogs.VideoQualityDialog
import com.obberen.app.R

class MovieDetailActivity : BaseActivity(), MovieDetailActivityRef, FilmClickListener, CastActionListener,
    GenreClickListener, QualityClickListener, UpdateListener {

    lateinit var binding: ActivityMovieDetailBinding
    lateinit var mViewModel: MovieDetailViewModel
    /**
     * Empty until updateContentType runs in onCreate, and afterwards always "tvseries" or "movie".
     */
    var contentType = ""
    /**
     * Set only by onFilmParentClick, so onEpisodeClick and updateSeasonList throw if no season was
     * clicked first.
     */
    lateinit var seasonParentVO: FilmParentVO
    /**
     * Assigned outside this class's shown methods; onQualitySelected and onEpisodeClick throw if
     * they run before it is set.
     */
    lateinit var movieDetailVO: MovieDetailVO
    /**
     * Must be assigned before onQualitySelected, which dismisses it first.
     */
    lateinit var videoQualityDialog: VideoQualityDialog
    /**
     * Each adapter is built by MovieDetailProvider for its numeric slot on the first read of value
     * and reused after that, so repeated fetches reattach the same instances.
     */
    val filmAdapter = lazy(MovieDetailProvider(this, 3))
    val castAdapter = lazy(MovieDetailProvider(this, 0))
    val seasonAdapter = lazy(MovieDetailProvider(this, 4))
    val episodeAdapter = lazy(MovieDetailProvider(this, 1))
    val genreAdapter = lazy(MovieDetailProvider(this, 2))
    var seasonList = mutableListOf<FilmParentVO>()
    /**
     * Handed to PlayFilmVO as this list object, not as a copy.
     */
    var videoQualityList = mutableListOf<VideoQualityVO>()
    var isFavorite = false
    /**
     * Null when no user JSON is stored; onQualitySelected dereferences it with !!, so it throws in
     * that state.
     */
    var user: UserVO? = null

    companion object {
        /**
         * Shared across instances. A caller sets it before launching, and onFilmClick replaces it.
         */
        lateinit var mfilmVO: FilmVO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val pref = getSharedPreferences("obberen_m", MODE_PRIVATE)
        // A missing key falls back to "", which the next line turns into a null user.
        val userJson = pref.getString("obberen_m_user", "")
        user = if (userJson == "") null else Gson().fromJson(userJson, UserVO::class.java)
        mViewModel = ViewModelProvider(this)[MovieDetailViewModel::class.java]
        // Lets the view model call back into this activity when the request finishes.
        mViewModel.activityRef = this
        updateContentType()

        // The numeric code tells each MovieDetailClickListener which view it serves: 0 navigation,
        // 1 play, 2 favorite, 3 toolbar action.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(
            MovieDetailClickListener(
                this,
                0
            )
        )
        binding.btnPlay.setOnClickListener(MovieDetailClickListener(this, 1))
        binding.toolbarLayout.ivFavorite.setOnClickListener(
            MovieDetailClickListener(
                this,
                2
            )
        )
        binding.toolbarLayout.ivToolbarAction.setOnClickListener(
            MovieDetailClickListener(
                this,
                3
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the first display also depends on this call rather than on
        // onCreate.
        fetchMovieDetail()
    }

    fun fetchMovieDetail() {
        // While a VPN is active only the alert is shown: no shimmer starts and no request is sent.
        if (isVpnActive())
            showAlertDialog(this, getString(R.string.vpn_conn_nt), getString(R.string.vpn_conn_nt_ds))
        else {
            binding.scrollContent.visibility = View.GONE
            binding.toolbarLayout.toolbar.visibility = View.GONE
            binding.shimmerLayout.shimmerView.startShimmer()
            binding.shimmerLayout.shimmerView.visibility = View.VISIBLE
            binding.rvFilm.adapter = filmAdapter.value
            binding.rvGenre.adapter = genreAdapter.value
            binding.rvCast.adapter = castAdapter.value
            // rvSeason is given the adapter from seasonAdapter (provider slot 4) cast to
            // SeasonAdapter, and updateSeasonList refreshes that same instance, so both places
            // must keep using one adapter.
            binding.rvSeason.adapter = seasonAdapter.value as SeasonAdapter
            // Throws if mfilmVO has no videosId; the callback receives the view model, not the
            // activity.
            ApiClient.createApiServices().getMovieDetail(
                contentType,
                mfilmVO.videosId!!
            ).enqueue(MovieDetailCallback(mViewModel))
        }
    }

    override fun onFilmClick(film: FilmVO) {
        mfilmVO = film
        // Must run before fetchMovieDetail, which sends contentType with the new film's id.
        updateContentType()
        fetchMovieDetail()
    }

    fun updateContentType() {
        // Only the exact string "1" picks "tvseries"; null or any other value gives "movie".
        contentType = if (mfilmVO.isTvSeries == "1")
            "tvseries"
        else
            "movie"
    }

    override fun onCastClick(cast: CastCrewVO) {
        val id = cast.id
        // FilmListActivity is configured through its static fields, which must be set before
        // startActivity.
        FilmListActivity.filmType = "film_type"
        FilmListActivity.endPoint = "content_by_star_id"
        FilmListActivity.actorId = id
        startActivity(Intent(this, FilmListActivity::class.java))
    }

    override fun onGenreClick(genre: GenreAndCountryVO) {}

    override fun onMovieClick(vo: FilmVO) {}

    override fun onQualitySelected(quality: VideoQualityVO) {
        videoQualityDialog.dismiss()
        val vo = PlayFilmVO()
        vo.videosID = movieDetailVO.videosId!!
        vo.name = movieDetailVO.title!!
        vo.videoType = movieDetailVO.isTvSeries!!
        // A null lastWatchTime starts playback at 0.
        vo.currentPosition = movieDetailVO.lastWatchTime ?: 0L
        vo.isAdult = movieDetailVO.isAdult!!
        vo.videoUrl = quality.videoUrl!!
        vo.videoQualityList = videoQualityList
        // Plan type "1" plays every quality; other plans are blocked only for labels containing
        // "4k", for example "4k UHD" opens the upgrade dialog while "720p" plays.
        if (user!!.planType == "1") {
            playWithSelectedPlayer(vo)
        } else {
            // 4k qualities need an upgraded plan
            if (quality.label?.contains("4k") == true) {
                val dialog = ExpireAccountDialog(
                    this,
                    user!!.planName.toString(),
                    user!!.planDesc.toString()
                )
                dialog.show(supportFragmentManager, "upgrade_plan")
            } else {
                playWithSelectedPlayer(vo)
            }
        }
    }

    fun onEpisodeClick(episode: FilmVO) {
        val vo = PlayFilmVO()
        vo.videosID = movieDetailVO.videosId!!
        // With title "X", season header "Season 1" and episode name "Ep 2" this gives "X - Season
        // 1 (Ep 2)".
        vo.name = "${movieDetailVO.title!!} - ${seasonParentVO.headerTitle} (${episode.name})"
        vo.videoType = movieDetailVO.isTvSeries!!
        // Episodes are always sent as non-adult, whatever the parent's isAdult is.
        vo.isAdult = "0"
        vo.seasonID = seasonParentVO.seasonId
        vo.episodeID = episode.videosId
        vo.videoUrl = episode.videoUrl!!
        vo.currentPosition = episode.lastWatchTime ?: 0L
        playWithSelectedPlayer(vo)
    }

    override fun onFilmParentClick(season: FilmParentVO) {
        seasonParentVO = season
        updateSeasonList()
    }

    fun updateSeasonList() {
        // toggle the chosen season and deselect all others
        for (vo in seasonList) {
            // Seasons are matched by seasonId, for example with A selected, clicking B leaves A
            // false and B true, and clicking B again leaves none selected.
            if (vo.seasonId == seasonParentVO.seasonId)
                vo.isSelected = !vo.isSelected
            else
                vo.isSelected = false
        }
        (seasonAdapter.value as SeasonAdapter).notifyDataSetChanged()
        // The episode list uses episodeAdapter (provider slot 1) cast to EpisodeAdapter; the cast
        // throws if the provider returns another adapter type for that slot.
        binding.rvEpisode.adapter = episodeAdapter.value as EpisodeAdapter
        (episodeAdapter.value as EpisodeAdapter).setItems(seasonParentVO.movieList!!)
        // The episode list stays visible even when the toggle leaves no season selected.
        binding.rvEpisode.visibility = View.VISIBLE
    }

    override fun showVersionUpdate(url: String, version: String) {
        hideLoading()
        // hideLoading makes scrollContent visible, so the next line hides it again and only the
        // update dialog remains.
        ExpireAccountDialog(url, version).show(supportFragmentManager, "version_update")
        binding.scrollContent.visibility = View.GONE
    }

    /**
     * Undoes what fetchMovieDetail set up: the shimmer stops and is hidden, and the content and
     * toolbar reappear.
     */
    fun hideLoading() {
        binding.shimmerLayout.shimmerView.stopShimmer()
        binding.shimmerLayout.shimmerView.visibility = View.GONE
        binding.scrollContent.visibility = View.VISIBLE
        binding.toolbarLayout.toolbar.visibility = View.VISIBLE
    }

    /**
     * Reads isFavorite only, so it must be called after that flag changes.
     */
    fun updateFavoriteIcon() {
        if (isFavorite)
            binding.toolbarLayout.ivFavorite.setImageResource(R.drawable.ic_favorite_on)
        else
            binding.toolbarLayout.ivFavorite.setImageResource(R.drawable.ic_favorite_off)
    }

    /**
     * Hides the shimmer and dismisses the loadingDialog from BaseActivity, ignoring any exception
     * from the dismiss.
     */
    override fun onError(message: String, code: String) {
        hideLoading()
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            // the dialog may already be detached
        }
    }

    /**
     * Same handling as onError.
     */
    override fun onLoadFailed(errorMsg: String, code: String) {
        hideLoading()
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            // the dialog may already be detached
        }
    }
}
