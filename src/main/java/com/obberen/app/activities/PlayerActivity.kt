package com.obberen.app.activities

import N2.h_2
import N2.k_2
import N2.q_2
import P1.F_2
import P1.M_2
import P1.T_2
import P1.V_2
import P1.W_2
import P1.X_2
import P1.a0_2
import P1.b0_2
import P1.f0_2
import P1.h0_2
import P1.o_2
import P2.t_2
import P2.v_2
import Q2.G_2
import Q2.a_2
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.Spatializer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.session.b_2
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import api.ApiClient
import callbacks.QualityClickListener
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.obberen.app.R
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.VideoQualityVO
import common.LazyValue
import databinding.ToolbarBinding
import dialogs.VideoQualityDialog
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import l4.J_2
import l4.e0_2
import listeners.PlayerErrorHandler
import app.listeners.BaseActivity
import app.listeners.PlayerClickListener
import app.listeners.PlayerErrorListener
import app.listeners.PlayerProvider
import app.listeners.VolumeSeekListener
import app.network.callbacks.PlayerResponseCallback
import viewmodel.PlayerViewModel
import x2.m_2

class PlayerActivity : BaseActivity(), QualityClickListener, PlayerErrorHandler {
    companion object {
        lateinit var filmVO: PlayFilmVO
    }

    lateinit var audioManager: AudioManager
    lateinit var binding: ToolbarBinding
    var playbackPosition = 0L
    var selectedIndex: Int = 0
    lateinit var player: F_2
    var qualityButton: AppCompatImageButton? = null
    var fullscreenButton: AppCompatImageButton? = null
    var liveLabel: AppCompatTextView? = null
    var titleView: AppCompatTextView? = null
    lateinit var volumeSeekBar: SeekBar
    var settingsButton: AppCompatImageButton? = null
    lateinit var videoQualityDialog: VideoQualityDialog
    lateinit var mViewModel: PlayerViewModel
    var isFullscreen: Boolean = true
    /**
     * 480,000 ms is 8 minutes, 180,000 ms is 3 minutes, and 60,000 ms is 1 minute.
     */
    val longEndOffsetMs = 480 * 1000
    val shortEndOffsetMs = 180 * 1000
    var movieEndOffset = 0
    val minWatchMs = 60 * 1000
    var videoType: String = ""
    var videoUrl: String? = null
    var lastWatchTimeText: String = ""
    val maxRetryCount = 15

    /**
     * Both values are created on first getValue() in onStart, after the activity exists.
     */
    val trackSelector: LazyValue<q_2> = LazyValue(PlayerProvider(this, 1))
    val bandwidthMeter: LazyValue<t_2> = LazyValue(PlayerProvider(this, 0))

    fun toggleFullscreen() {
        // The flag is read before it is flipped. A true value means "enter immersive landscape
        // now", and the else branch restores the bars and free orientation.
        if (isFullscreen) {
            fullscreenButton?.setImageResource(R.drawable.ic_fullscreen)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isFullscreen = false
        } else {
            fullscreenButton?.setImageResource(R.drawable.ic_fullscreen_exit)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            isFullscreen = true
        }
    }

    fun prepareLive() {
        (binding.playerView as PlayerView).setShowNextButton(false)
        (binding.playerView as PlayerView).setShowPreviousButton(false)
        val dataSourceFactory = v_2(0)
        Log.e("linit", "prepareLive videolink : " + videoUrl)
        val factory = HlsMediaSource.Factory(dataSourceFactory)
        val uriString = videoUrl.toString()
        val clippingBuilder = T_2()
        val drmBuilder = W_2()
        val uri = Uri.parse(uriString)
        // This precondition rejects a builder whose b is set without a.
        a_2.n(drmBuilder.b == null || drmBuilder.a != null)
        // Media item for the live stream, built without a media id
        val localConfiguration = if (uri != null) {
            a0_2(
                uri, null, if (drmBuilder.a != null) X_2(drmBuilder) else null, null,
                Collections.emptyList(), null, e0_2.e, null
            )
        } else {
            null
        }
        // The live item is wrapped by the HLS factory, so this path expects an HLS URL and uses an
        // empty media id.
        val mediaSource = factory.a(
            f0_2(
                "", V_2(clippingBuilder), localConfiguration,
                P1.Z(
                    -9223372036854775807L, -9223372036854775807L, -9223372036854775807L,
                    -3.4028235E38f, -3.4028235E38f
                ),
                h0_2.S, b0_2.c
            )
        )

        player.c0()
        val mediaSources = Collections.singletonList(mediaSource)
        player.c0()
        player.S(mediaSources)
        player.O()
        player.c0()
        val playbackState = player.I()
        val playerCommand = player.L.d(playbackState, true)
        // The second argument is 1 only when the returned command is 1, and 2 otherwise. The same
        // mapping is used in preparePlayer and onResume.
        player.Z(playerCommand, if (playerCommand != 1) 2 else 1, true)
    }

    fun preparePlayer() {
        (binding.playerView as PlayerView).setShowNextButton(false)
        (binding.playerView as PlayerView).setShowPreviousButton(false)
        Log.e("linit", "videolink : " + videoUrl)
        val clippingBuilder = T_2()
        val drmBuilder = W_2()
        val uri = Uri.parse(videoUrl)
        // Non-live items use the video ID as the media id.
        val mediaId = filmVO.getVideosID().toString()
        a_2.n(drmBuilder.b == null || drmBuilder.a != null)
        val localConfiguration = if (uri != null) {
            a0_2(
                uri, null, if (drmBuilder.a != null) X_2(drmBuilder) else null, null,
                Collections.emptyList(), null, e0_2.e, null
            )
        } else {
            null
        }
        val mediaItem = f0_2(
            mediaId, V_2(clippingBuilder), localConfiguration,
            P1.Z(
                -9223372036854775807L, -9223372036854775807L, -9223372036854775807L,
                -3.4028235E38f, -3.4028235E38f
            ),
            h0_2.S, b0_2.c
        )
        val mediaItems = J_2.u(mediaItem)
        player.c0()
        val mediaSources = ArrayList<m_2>()
        // The list is built from a single item, but the loop goes through the player's own factory
        // for each entry.
        for (index in 0 until mediaItems.d) {
            val item = mediaItems.get(index) as f0_2
            mediaSources.add(player.B.a(item))
        }
        player.S(mediaSources)
        // This seeks to playbackPosition, which comes from filmVO in onCreate or from a later
        // onPause or quality change.
        player.m(player.A(), playbackPosition, false)
        player.O()
        player.c0()
        val playbackState = player.I()
        val playerCommand = player.L.d(playbackState, true)
        player.Z(playerCommand, if (playerCommand != 1) 2 else 1, true)
    }

    override fun onError(message: String, detail: String?) {
    }

    override fun onResult(status: String?, message: String?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558442, null, false)
        // missingId always holds the ID currently being looked up, so the exception below names
        // the first required view that was not found.
        var missingId = 2131362154
        val imageView = b_2.q(view, 2131362154) as AppCompatImageView?
        if (imageView != null) {
            missingId = 2131362333
            val playerView = b_2.q(view, 2131362333) as PlayerView?
            if (playerView != null) {
                val layout = view as ConstraintLayout
                // The binding is only created once both required views exist, and every later
                // access to binding depends on that.
                binding = ToolbarBinding(layout, imageView, playerView, 5)
                setContentView(layout)

                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                if (z() != null) {
                    z()?.B()
                }

                videoType = filmVO.getVideoType()
                videoUrl = filmVO.getVideoUrl()
                playbackPosition = filmVO.getCurrentPosition()

                val provider = B0.d_2(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val modelClass = PlayerViewModel::class
                val qualifiedName = b_2.r(modelClass)
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                val model = provider.U(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
                ) as PlayerViewModel
                mViewModel = model
                model.listener = this

                val context = b_2.a!!
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                // This flag is written to the "obberen_m" preferences every time the player
                // opens.
                sharedPreferences.edit().putBoolean("obberen_home", true)?.apply()

                qualityButton = findViewById(R.id.menu_quality)
                liveLabel = findViewById(R.id.livetv)
                titleView = findViewById(R.id.chnTitle)
                fullscreenButton = findViewById(R.id.fullScreen)
                volumeSeekBar = findViewById(R.id.volumeSeekBar)
                settingsButton = findViewById(R.id.exo_settings)

                val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager = manager
                val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)

                // The seek bar is scaled to the music stream's own maximum, so progress maps
                // one-to-one onto volume steps.
                volumeSeekBar.max = maxVolume
                volumeSeekBar.progress = currentVolume

                // Type "2" marks live. Live shows the label and hides the image view.
                if (videoType == "2") {
                    liveLabel?.visibility = View.VISIBLE
                    (binding.imageView as AppCompatImageView).visibility = View.GONE
                } else {
                    liveLabel?.visibility = View.GONE
                }
                titleView?.text = filmVO.getName()
                // isFullscreen starts as true, so this first call hides the system bars, forces
                // landscape and flips the flag to false.
                toggleFullscreen()

                // The quality button is offered only when filmVO has at least one quality entry.
                if (filmVO.getVideoQualityList().size > 0) {
                    qualityButton?.setVisibility(View.VISIBLE)
                    qualityButton?.setOnClickListener(PlayerClickListener(this, 0))
                } else {
                    qualityButton?.visibility = View.GONE
                }

                fullscreenButton?.setOnClickListener(PlayerClickListener(this, 1))
                settingsButton?.setOnClickListener(PlayerClickListener(this, 2))

                volumeSeekBar.setOnSeekBarChangeListener(VolumeSeekListener(this))
                return
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The player is created only in onStart, so teardown is skipped if the activity is
        // destroyed before that.
        if (this::player.isInitialized) {
            player.W()
            // Releases the player and everything it holds
            val exoPlayer = player
            val builder = StringBuilder("Release ")
                .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [ExoPlayerLib/2.19.1] [")
                .append(G_2.e).append("] [")
            val registeredModules = synchronized(M_2::class.java) {
                M_2.b
            }
            a_2.B("ExoPlayerImpl", builder.append(registeredModules).append("]").toString())
            exoPlayer.c0()
            val sdkInt = G_2.a
            // This step runs only on API levels below 21.
            if (sdkInt < 21) {
                val track = exoPlayer.Z
                if (track != null) {
                    track.release()
                    exoPlayer.Z = null
                }
            }
            exoPlayer.K.e()
            val audioFocusManager = exoPlayer.L
            audioFocusManager.c = null
            audioFocusManager.a()
            val internalPlayer = exoPlayer.v
            // The check and the post happen under one lock. Posting is skipped when J is already
            // set or the thread is no longer alive, and either case counts as already released.
            val alreadyReleased = synchronized(internalPlayer) {
                if (internalPlayer.J || !internalPlayer.t.getThread().isAlive) {
                    true
                } else {
                    internalPlayer.r.d(7)
                    internalPlayer.e0(o_2(internalPlayer, 4), internalPlayer.F)
                    internalPlayer.J
                }
            }
            if (!alreadyReleased) {
                exoPlayer.w.e(10, D2.a_2(11))
            }
            exoPlayer.w.d()
            exoPlayer.t.a.removeCallbacksAndMessages(null)
            val analyticsCollector = exoPlayer.C
            @Suppress("UNCHECKED_CAST")
            val eventHandlers = (exoPlayer.E as t_2).b.b as CopyOnWriteArrayList<P2.e_2>
            // The list is a CopyOnWriteArrayList, so removing entries while iterating is allowed.
            // The loop walks a snapshot.
            for (eventHandler in eventHandlers) {
                if (eventHandler.b === analyticsCollector) {
                    eventHandler.c = true
                    eventHandlers.remove(eventHandler)
                }
            }
            val playbackInfo = exoPlayer.r0
            if (playbackInfo.o) {
                exoPlayer.r0 = playbackInfo.a()
            }
            // The state is moved through f(1) and then b(...) in sequence. Each step reads the
            // result of the previous one.
            val idleInfo = exoPlayer.r0.f(1)
            exoPlayer.r0 = idleInfo
            val resetInfo = idleInfo.b(idleInfo.b)
            exoPlayer.r0 = resetInfo
            resetInfo.p = resetInfo.r
            exoPlayer.r0.q = 0L
            val collector = exoPlayer.C
            val collectorHandler = collector.r
            a_2.o(collectorHandler)
            collectorHandler.c(B2.d_2(collector, 7))
            val selector = exoPlayer.s as q_2
            synchronized(selector.c) {
                // The Spatializer listener exists only on API 32 and above. Both the listener and
                // the handler are cleared together, so the removal runs once.
                if (sdkInt >= 32) {
                    val spatializerHelper = selector.h
                    if (spatializerHelper != null) {
                        val stateListener = spatializerHelper.d as k_2?
                        if (stateListener != null && spatializerHelper.c != null) {
                            (spatializerHelper.b as Spatializer).removeOnSpatializerStateChangedListener(stateListener)
                            (spatializerHelper.c as Handler).removeCallbacksAndMessages(null)
                            spatializerHelper.c = null
                            spatializerHelper.d = null
                        }
                    }
                }
            }
            selector.a = null
            selector.b = null
            exoPlayer.Q()
            val surface = exoPlayer.b0
            if (surface != null) {
                surface.release()
                exoPlayer.b0 = null
            }
            exoPlayer.m0 = D2.d_2.b
        }
    }

    public override fun onPause() {
        super.onPause()
        if (this::player.isInitialized) {
            player.c0()
            // This is the pausing counterpart of onResume, called with false and a fixed 1.
            player.Z(player.L.d(player.I(), false), 1, false)

            // Saving the position here lets preparePlayer seek back to it if the player is
            // prepared again.
            val currentTime = player.C()
            playbackPosition = currentTime
            Log.e("MMT", "currentTime  : $currentTime")
            // Hours wrap at 24 and the whole value truncates to seconds. For example, 3,725,400 ms
            // gives "01:02:05".
            val hours = (currentTime / (1000 * 60 * 60) % 24)
            val minutes = (currentTime / (1000 * 60) % 60)
            val seconds = (currentTime / 1000) % 60
            lastWatchTimeText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            Log.e("MMT", "formatMillisecondsToTime : $lastWatchTimeText")

            // Progress is reported only for titles at least one minute long, never for live
            // streams (type "2"), and never for titles whose adult flag is "1".
            if (player.G() >= minWatchMs && videoType != "2" && filmVO.isAdult() != "1") {
                // The end window is the last movieEndOffset ms of the title. With type "0"
                // (480,000 ms) and a 7,200,000 ms title, any position at or past 6,720,000 ms
                // counts as finished. For live, movieEndOffset stays 0, but live never reaches
                // this branch.
                val isMovieEnd: Boolean = playbackPosition >= player.G() - movieEndOffset
                Log.e("MMT", "isMovieEnd : $isMovieEnd")
                val viewModel = mViewModel
                ApiClient.getApiService()
                    .updateWatchMovieTime(
                        filmVO.getVideosID(),
                        playbackPosition,
                        filmVO.getSeasonID()!!,
                        filmVO.getEpisodeID()!!,
                        isMovieEnd,
                        videoType,
                        lastWatchTimeText
                    )
                    .enqueue(PlayerResponseCallback(viewModel))
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        if (this::player.isInitialized) {
            player.c0()
            val playbackState = player.I()
            val playerCommand = player.L.d(playbackState, true)
            // This resumes with the same command mapping used after prepare: 1 stays 1, anything
            // else becomes 2.
            player.Z(playerCommand, if (playerCommand != 1) 2 else 1, true)
        }
    }

    public override fun onStart() {
        super.onStart()

        // The player is built once per activity instance. onStop does not clear it, so a later
        // onStart reuses it and does not prepare again.
        if (!this::player.isInitialized) {
            val renderersFactory = P1.k_2(this)
            renderersFactory.c = 1
            val selectorLazy = trackSelector
            // The selector parameters are changed with x set to true and applied before the player
            // is built, so the first track selection already sees them.
            val parameters = selectorLazy.getValue().f()
            val parametersBuilder = h_2(parameters)
            parametersBuilder.x = true
            val updatedParameters = N2.i(parametersBuilder)
            selectorLazy.getValue().a(updatedParameters)

            val builder = P1.r_2(this, renderersFactory)
            val selector = selectorLazy.getValue()
            // Each setter asserts the builder is not yet used. Setting t to true makes the builder
            // single-use.
            a_2.n(!builder.t)
            builder.e = o_2(selector, 2)
            val loadControl = P1.i()
            a_2.n(!builder.t)
            builder.f = o_2(loadControl, 0)
            val meter = bandwidthMeter.getValue()
            a_2.n(!builder.t)
            builder.g = o_2(meter, 1)
            a_2.n(!builder.t)
            builder.t = true
            val exoPlayer = F_2(builder)

            exoPlayer.c0()
            val playerSelector = exoPlayer.s
            val currentParameters = (playerSelector as q_2).f()
            val rebuiltParameters = N2.i(h_2(currentParameters))
            exoPlayer.c0()
            // New parameters are applied, and event 19 is sent to listeners, only when they differ
            // from the current ones.
            val unchanged = rebuiltParameters == playerSelector.f()
            val listenerSet = exoPlayer.w
            if (!unchanged) {
                playerSelector.a(rebuiltParameters)
                listenerSet.e(19, E2.i(rebuiltParameters, 8))
            }

            (binding.playerView as PlayerView).setPlayer(exoPlayer)
            // The view is attached first, then the player field is assigned before the error
            // listener and the prepare calls that rely on it.
            player = exoPlayer
            listenerSet.a(PlayerErrorListener(this))
            (binding.playerView as PlayerView).setControllerShowTimeoutMs(5000)

            val type = filmVO.getVideoType()
            // Type "0" gets the 8-minute end window and type "1" the 3-minute one. Any other value
            // is treated as a live stream.
            if (type == "0") {
                movieEndOffset = longEndOffsetMs
                preparePlayer()
            } else if (type == "1") {
                movieEndOffset = shortEndOffsetMs
                preparePlayer()
            } else {
                prepareLive()
            }
        }
    }

    public override fun onStop() {
        super.onStop()
        if (this::player.isInitialized) {
            // onStop calls W() but keeps the instance, which onStart then skips rebuilding.
            player.W()
        }
    }

    override fun onQualitySelected(videoQualitySelected: VideoQualityVO) {
        videoQualityDialog.Z(false, false)
        // The position is captured before the source is replaced so that preparePlayer resumes
        // there. prepareLive does not seek, so live always starts at the live edge.
        playbackPosition = player.C()

        videoUrl = videoQualitySelected.getVideoUrl()
        val type = filmVO.getVideoType()
        if (type == "0" || type == "1") {
            preparePlayer()
        } else {
            // Live sources reset the selected index to 0.
            selectedIndex = 0
            prepareLive()
        }
    }
}
