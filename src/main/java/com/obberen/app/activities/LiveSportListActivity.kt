/*
 * Shows a list of live sport items fetched from the API each time the activity resumes, with a
 * shimmer placeholder hiding the list and toolbar until a result or error arrives. onResume calls
 * showLoading and then enqueues getLiveSport(1) with a callback holding the view model, whose view
 * is this activity. Every ContentView result method shown here ends the loading state through
 * showContent. Tapping an item goes through onLiveTvClick, which shows either an upgrade dialog or
 * a quality picker. onQualitySelected then writes the chosen URL into the stored item before
 * playLiveTv.
 */
package com.obberen.app.activities

import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.databinding.ActivityLiveSportListBinding
import dialogs.ExpireAccountDialog
import dialogs.VideoQualityDialog
import app.handlers.SwipeRefreshListener
import listeners.LiveTvListener
import listeners.QualityClickListener
import listeners.UpdateListener
import app.list.adapters.ThumbnailCardAdapter
import app.listeners.BaseActivity
import app.nav.setup.LazyInitializer
import app.network.callbacks.LiveSportCallback
import app.network.callbacks.LiveSportViewModel
import app.views.ContentView
import com.google.gson.Gson
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.UserVO
import com.obberen.app.models.VideoQualityVO
import com.obberen.app.network.responses.LiveSportResponse
import com.obberen.app.network.responses.LiveSportResponseBody
import com.obberen.app.network.responses.LiveTvResponse
import com.obberen.app.R

class LiveSportListActivity : BaseActivity(), ContentView, LiveTvListener, QualityClickListener, UpdateListener {
    private lateinit var binding: ActivityLiveSportListBinding
    private lateinit var mViewModel: LiveSportViewModel
    /**
     * Created on first access, which is in onCreate when it is attached to the recycler view; the
     * cast throws ClassCastException if LazyInitializer returns another type.
     */
    private val adapter by lazy(args@{
        val adapter = LazyInitializer(this, 8)() as ThumbnailCardAdapter
        return@args adapter
    })
    /**
     * Assigned in onLiveTvClick and read in onQualitySelected; being lateinit, reading it before
     * any item tap throws.
     */
    private lateinit var liveTvVO: LiveTvVO
    private var user: UserVO? = null
    private lateinit var videoQualityDialog: VideoQualityDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveSportListBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        val toolbar = binding.toolbarBinding
        toolbar.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The default of true means a missing key shows the dark theme icon.
        val sharedPref = PrefsHelper.context.getSharedPreferences("obberen_m", MODE_PRIVATE)
        val isDark = sharedPref.getBoolean("dark_mode", true)
        if (isDark) {
            toolbar.themeIcon.setImageResource(R.drawable.ic_theme)
        } else {
            toolbar.themeIcon.setImageResource(R.drawable.ic_theme_un)
        }
        mViewModel = ViewModelProvider(this)[LiveSportViewModel::class.java]
        // Set right after the view model is obtained, before onResume enqueues the first request
        // with this view model.
        mViewModel.view = this

        // the signed-in user is stored as JSON; an empty value means no user
        val userJson = PrefsHelper.context.getSharedPreferences("obberen_m", MODE_PRIVATE).getString("obberen_m_user", "")
        // Any non-empty string is parsed as a UserVO, so malformed JSON throws from Gson here.
        this.user = if (userJson == "") null else Gson().fromJson(userJson, UserVO::class.java)

        this.binding.recyclerView.adapter = adapter
        val swipe = this.binding.swipeRefresh
        swipe.setOnRefreshListener(SwipeRefreshListener(this, swipe))
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        // Runs on every resume, so coming back from another screen reloads the list; showLoading
        // first hides the list until a result method calls showContent.
        ApiClient.createApiServices().getLiveSport(1).enqueue(LiveSportCallback(mViewModel))
    }

    fun showLoading() {
        binding.shimmerContent.shimmerLayout.startShimmer()
        binding.shimmerContent.shimmerLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.toolbarBinding.toolbar.visibility = View.GONE
    }

    fun showContent() {
        binding.shimmerContent.shimmerLayout.stopShimmer()
        binding.shimmerContent.shimmerLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.toolbarBinding.toolbar.visibility = View.VISIBLE
    }

    override fun onLiveTvClick(item: LiveTvVO) {
        // Paid items, meaning isPaid is anything but "0", are open only when planType is "1"; for
        // example, isPaid "1" with planType "2" shows the upgrade dialog with the user's plan name
        // and description.
        if (item.isPaid != "0" && user!!.planType != "1") {
            ExpireAccountDialog(this, user!!.planName.toString(), user!!.planDesc.toString()).show(
                supportFragmentManager, "upgrade_plan"
            )
        } else {
            // serverList is asserted non-null; an empty list shows no dialog, though liveTvVO is
            // still replaced by this item.
            val list: List<VideoQualityVO> = item.serverList!!
            liveTvVO = item
            if (list.isNotEmpty()) {
                videoQualityDialog = VideoQualityDialog(this, list)
                videoQualityDialog.show(supportFragmentManager, "select_quality")
            }
        }
    }

    /**
     * Only reachable from the dialog created in onLiveTvClick, so videoQualityDialog and liveTvVO
     * are already set here.
     */
    override fun onQualitySelected(item: VideoQualityVO) {
        videoQualityDialog.dismiss()
        // The clicked item's stream URL is replaced with the selected quality's URL, so playLiveTv
        // receives the chosen stream.
        liveTvVO.streamUrl = item.videoUrl
        playLiveTv(liveTvVO)
    }

    override fun onLiveSportLoaded(response: LiveSportResponse) {
        // A null body or null list leaves the adapter unchanged, an empty list clears it, and any
        // other list replaces its items; in every case the shimmer stops afterwards.
        val data: LiveSportResponseBody? = response.data
        if (data != null) {
            val liveSport = data.liveSport
            if (liveSport != null) {
                val size = liveSport.size
                if (size == 0) {
                    adapter.clear()
                } else {
                    adapter.setItems(liveSport)
                }
            }
        }
        showContent()
    }

    override fun onLiveTvLoaded(response: LiveTvResponse) {
    }

    override fun showErrorDialog(message: String, code: String?) {
        // The message and code are not displayed; the only effect is ending the loading state.
        showContent()
    }

    override fun onSuccess(message: String?, code: String?) {
        showContent()
    }

    override fun showUpdateDialog(title: String?, message: String?) {
        showContent()
        // The content is revealed first, so the update dialog sits over the list rather than the
        // shimmer.
        ExpireAccountDialog(title, message).show(supportFragmentManager, "version_update")
    }
}
