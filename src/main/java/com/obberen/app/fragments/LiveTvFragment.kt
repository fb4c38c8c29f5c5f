/*
 * Lists live TV channels and sends a tapped channel, after a plan check and a quality choice, to
 * the host activity for playback. onViewCreated must run first, because it creates mViewModel,
 * points it at this fragment and attaches the adapter. Each onResume then shows the shimmer and
 * the loading dialog, hides the list and requests page 1. The result comes back through mViewModel
 * to onLiveTvLoaded or one of the status methods, and each of these calls hideLoading to bring the
 * list back. A click moves through onLiveTvClick, VideoQualityDialog and onQualitySelected, and
 * the liveTvVO and videoQualityDialog fields carry state between those calls.
 */
package com.obberen.app.fragments

import app.list.adapters.RecyclerRowAdapter
import android.content.Context
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.databinding.FragmentLiveTvBinding
import app.network.callbacks.LiveSportViewModel
import app.network.callbacks.LiveTvCallback
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.UserVO
import com.obberen.app.models.VideoQualityVO
import com.obberen.app.network.responses.LiveSportResponse
import com.obberen.app.network.responses.LiveTvResponse
import app.databinding.ShimmerBinding
import dialogs.ExpireAccountDialog
import dialogs.VideoQualityDialog
import listeners.LiveTvListener
import listeners.QualityClickListener
import listeners.UpdateListener
import app.ui.BaseFragment
import app.views.ContentView

class LiveTvFragment : BaseFragment(), ContentView, LiveTvListener, QualityClickListener, UpdateListener {
    private lateinit var liveTvVO: LiveTvVO
    private lateinit var videoQualityDialog: VideoQualityDialog
    private lateinit var mContext: MainActivity
    private lateinit var mViewModel: LiveSportViewModel
    private var user: UserVO? = null
    private var binding: FragmentLiveTvBinding? = null
    /**
     * Reset to 1 on each resume, so every resume requests the first page.
     */
    private var pageNumber = 1
    /**
     * The adapter is built on first access in onViewCreated and then kept by the fragment, so
     * setItems in onLiveTvLoaded fills the same adapter that the current list shows.
     */
    private val adapterLazy = lazy {
        RecyclerRowAdapter(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException under any other host activity; mContext is later used
        // to start playback.
        mContext = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_live_tv, container, false)
        // Holds layoutList until that view is found, then shimmer, so the exception below names
        // the first id that was not found.
        var missingId = R.id.layoutList
        val recyclerView = view.findViewById<RecyclerView?>(R.id.layoutList)
        if (recyclerView != null) {
            missingId = R.id.shimmer
            val shimmerView = view.findViewById<View?>(R.id.shimmer)
            if (shimmerView != null) {
                val shimmer = ShimmerBinding.bind(shimmerView)
                // Assumes the layout's root element is a NestedScrollView; any other root type
                // throws ClassCastException here.
                val root = view as NestedScrollView
                binding = FragmentLiveTvBinding(root, recyclerView, shimmer)
                return root
            }
        }
        // Reached only when layoutList or shimmer is absent from R.layout.fragment_live_tv.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view hierarchy is not retained. Callbacks that arrive after
        // this point find no views for hideLoading to update.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        pageNumber = 1

        // Relies on the view still existing; binding is null only between onDestroyView and the
        // next onCreateView.
        val shimmer = binding!!.shimmer.shimmerLayout
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()

        try {
            // Any exception from showing the dialog is swallowed, so the request below is still
            // sent.
            loadingDialog?.show()
        } catch (e: Exception) {
        }
        binding!!.recyclerView.visibility = View.GONE
        // The result reaches this fragment through mViewModel.view, which onViewCreated sets
        // before any resume.
        ApiClient.createApiServices().getLiveTvChannelList(pageNumber).enqueue(LiveTvCallback(mViewModel))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showLoadingDialog()
        mViewModel = ViewModelProvider(this)[LiveSportViewModel::class.java]
        mViewModel.view = this

        val userString =
            PrefsHelper.context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                .getString("obberen_m_user", "")
        val gson = Gson()
        // An empty string means no user was ever stored, so user stays null. onLiveTvClick
        // then throws on user!! for paid channels.
        this.user = if (userString == "") null else gson.fromJson(
            userString,
            UserVO::class.java
        )
        binding!!.recyclerView.adapter = this.adapterLazy.value
        // Only the attached adapter is built here; rows are filled later by onLiveTvLoaded.
        this.binding!!.recyclerView.setHasFixedSize(true)
    }

    override fun showErrorDialog(message: String, code: String?) {
        hideLoading()
    }

    /**
     * Reverses what onResume set up: it stops and hides the shimmer, shows the list and dismisses
     * the dialog, and every step tolerates a null binding or dialog.
     */
    fun hideLoading() {
        val shimmer = binding?.shimmer?.shimmerLayout
        shimmer?.stopShimmer()
        shimmer?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.VISIBLE

        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onSuccess(message: String?, code: String?) {
        hideLoading()
    }

    override fun onLiveTvLoaded(response: LiveTvResponse) {
        // When data is null the list keeps its old rows, but loading is still hidden below. When
        // data is present, a null channelList throws.
        response.data?.let {
            val channels = it.channelList!!
            adapterLazy.value.setItems(channels)
        }
        hideLoading()
    }

    override fun showUpdateDialog(title: String?, message: String?) {
        hideLoading()
        // This dialog is built without the fragment argument used in onLiveTvClick and is shown
        // under its own tag.
        val dialog = ExpireAccountDialog(title, message)
        dialog.show(parentFragmentManager, "version_update")
    }

    override fun onLiveSportLoaded(sportsResponse: LiveSportResponse) {
    }

    override fun onLiveTvClick(liveTv: LiveTvVO) {
        // Paid channels need plan type "1"; otherwise show the upgrade dialog instead of playing
        if (liveTv.isPaid != "0" && user!!.planType != "1") {
            val titleDesc = user!!.planName.toString()
            val explainDesc = user!!.planDesc.toString()
            val infoDialog = ExpireAccountDialog(this, titleDesc, explainDesc)
            infoDialog.show(parentFragmentManager, "upgrade_plan")
            return
        }
        // The channel is stored before the size check. An empty server list opens no dialog, so
        // nothing plays; a null list throws.
        val videoQualities = liveTv.serverList!!
        liveTvVO = liveTv
        if (videoQualities.size > 0) {
            videoQualityDialog = VideoQualityDialog(this, videoQualities)
            videoQualityDialog.show(parentFragmentManager, "select_quality")
        }
    }

    override fun onQualitySelected(vo: VideoQualityVO) {
        // Assumes onLiveTvClick already created videoQualityDialog; the lateinit throws
        // otherwise.
        videoQualityDialog.dismiss()
        // Writes the chosen quality's URL into the clicked channel object itself, then passes that
        // object to the activity.
        liveTvVO.streamUrl = vo.videoUrl
        mContext.playLiveTv(liveTvVO)
    }
}
