/*
 * Runs a full-screen video player for the film held in the shared companion filmVO, which must be
 * set before the activity starts. onCreate binds the layout by hand and wires the controls, and
 * onStart builds one ExoPlayer and starts either an on-demand item (types "0" and "1") or an HLS
 * live source (any other type). onResume re-prepares and plays, onPause pauses and reports watch
 * progress, onStop stops, and onDestroy releases. playbackPosition and videoUrl carry state
 * between these callbacks and a quality change, so a new quality re-prepares from the position
 * captured just before the switch.
 */
package com.obberen.app.activities

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.api.ApiClient
import listeners.QualityClickListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.obberen.app.R
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.VideoQualityVO
import app.databinding.ActivityPlayerBinding
import dialogs.VideoQualityDialog
import listeners.PlayerErrorHandler
import app.listeners.BaseActivity
import app.listeners.PlayerClickListener
import app.listeners.PlayerErrorListener
import app.listeners.PlayerProvider
import app.listeners.VolumeSeekListener
import app.network.callbacks.PlayerResponseCallback
import app.network.callbacks.PlayerViewModel
import java.util.Collections

class PlayerActivity : BaseActivity(), QualityClickListener, PlayerErrorHandler {
    companion object {
        /**
         * Read in onCreate and onStart with no check, so it must be assigned before launch or
         * property access throws UninitializedPropertyAccessException.
         */
        lateinit var filmVO: PlayFilmVO
    }

    lateinit var audioManager: AudioManager
    lateinit var binding: ActivityPlayerBinding
    /**
     * Milliseconds. It is seeded from filmVO.currentPosition, refreshed in onPause and
     * onQualitySelected, and used by preparePlayer as the start point.
     */
    var playbackPosition = 0L
    var liveRetryCount: Int = 0
    lateinit var player: SimpleExoPlayer
    var qualityButton: AppCompatImageButton? = null
    var fullscreenButton: AppCompatImageButton? = null
    var liveLabel: AppCompatTextView? = null
    var titleView: AppCompatTextView? = null
    lateinit var volumeSeekBar: SeekBar
    var settingsButton: AppCompatImageButton? = null
    lateinit var videoQualityDialog: VideoQualityDialog
    lateinit var mViewModel: PlayerViewModel
    /**
     * Starts true, so the toggleFullscreen call in onCreate enters immersive landscape and flips
     * it to false; the flag tells what the next toggle will do.
     */
    var isFullscreen: Boolean = true
    /**
     * Span before the end that still counts as finished: 480000 ms for type "0" and 180000 ms for
     * type "1", copied into movieEndOffset in onStart.
     */
    val longEndOffsetMs = 480 * 1000
    val shortEndOffsetMs = 180 * 1000
    /**
     * Stays 0 for every type other than "0" and "1".
     */
    var movieEndOffset = 0
    /**
     * Items shorter than 60000 ms are never reported in onPause.
     */
    val minWatchMs = 60 * 1000
    var videoType: String = ""
    var videoUrl: String? = null
    var lastWatchTimeText: String = ""
    val maxRetryCount = 15

    /**
     * Both values are created on first use in onStart, after the activity exists.
     */
    val trackSelector: Lazy<DefaultTrackSelector> = lazy { PlayerProvider(this, 1)() as DefaultTrackSelector }
    val bandwidthMeter: Lazy<DefaultBandwidthMeter> = lazy { PlayerProvider(this, 0)() as DefaultBandwidthMeter }

    /**
     * Alternates between two states on each call: immersive sticky landscape with the exit icon,
     * or visible system bars, free orientation and the enter icon.
     */
    fun toggleFullscreen() {
        if (isFullscreen) {
            fullscreenButton?.setImageResource(R.drawable.ic_fullscreen_exit)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isFullscreen = false
        } else {
            fullscreenButton?.setImageResource(R.drawable.ic_fullscreen)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            isFullscreen = true
        }
    }

    /**
     * Used for every type other than "0" and "1". It passes no start position, so the player opens
     * at its default position in the live window rather than at playbackPosition.
     */
    fun prepareLive() {
        binding.playerView.setShowNextButton(false)
        binding.playerView.setShowPreviousButton(false)
        val dataSourceFactory = DefaultHttpDataSource.Factory()
        Log.e("linit", "prepareLive videolink : " + videoUrl)
        val factory = HlsMediaSource.Factory(dataSourceFactory)
        val uriString = videoUrl.toString()
        val uri = Uri.parse(uriString)
        // Media item for the live stream, built without a media id
        // The live item is wrapped by the HLS factory, so this path expects an HLS URL and uses an
        // empty media id.
        val mediaSource: MediaSource = factory.createMediaSource(MediaItem.Builder().setUri(uri).build())

        val mediaSources = Collections.singletonList(mediaSource)
        player.setMediaSources(mediaSources)
        player.prepare()
        player.play()
    }

    /**
     * Used for types "0" and "1". The item is tagged with the film's id and handed to the player's
     * default media source handling, which replaces whatever item was loaded before.
     */
    fun preparePlayer() {
        binding.playerView.setShowNextButton(false)
        binding.playerView.setShowPreviousButton(false)
        Log.e("linit", "videolink : " + videoUrl)
        val uri = Uri.parse(videoUrl)
        val mediaId = filmVO.videosID.toString()
        val mediaItem = MediaItem.Builder().setUri(uri).setMediaId(mediaId).build()
        player.setMediaItem(mediaItem)
        // Seeking before prepare is allowed and takes effect once the media loads; for example, a
        // playbackPosition of 90000 resumes at 1:30.
        player.seekTo(player.currentWindowIndex, playbackPosition)
        player.prepare()
        player.play()
    }

    override fun onLoadError(message: String, errorCode: String?) {
    }

    override fun onNetworkError(message: String?, errorCode: String?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_player, null, false)
        // Tracks which lookup is in progress, so a null from either lookup falls through to the
        // throw below with that id.
        var missingId = R.id.secondary_image
        val imageView = ViewBindings.findChildViewById<View>(view, R.id.secondary_image) as AppCompatImageView?
        if (imageView != null) {
            missingId = R.id.player_view
            val playerView = ViewBindings.findChildViewById<View>(view, R.id.player_view) as PlayerView?
            if (playerView != null) {
                val layout = view as ConstraintLayout
                binding = ActivityPlayerBinding(layout, imageView, playerView)
                setContentView(layout)

                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                if (supportActionBar != null) {
                    supportActionBar?.hide()
                }

                // Copied once from filmVO; after this a quality change alters only videoUrl.
                videoType = filmVO.videoType
                videoUrl = filmVO.videoUrl
                playbackPosition = filmVO.currentPosition

                val model = ViewModelProvider(this)[PlayerViewModel::class.java]
                mViewModel = model
                model.handler = this

                // The helper's context must already be set, or the non-null assertion throws here.
                val context = PrefsHelper.context!!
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

                // Each step of the bar equals one step of the music stream volume, starting from
                // the current level.
                volumeSeekBar.max = maxVolume
                volumeSeekBar.progress = currentVolume

                // Only "2" shows the live label and hides the secondary image, although onStart
                // sends any type other than "0" and "1" down the live path.
                if (videoType == "2") {
                    liveLabel?.visibility = View.VISIBLE
                    binding.imageView.visibility = View.GONE
                } else {
                    liveLabel?.visibility = View.GONE
                }
                titleView?.text = filmVO.name
                toggleFullscreen()

                // The quality button appears only when the film has at least one quality entry.
                if (filmVO.videoQualityList.size > 0) {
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
        // Reached only when a lookup returned null; getResourceName puts the full resource name of
        // the missing id into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The player exists only after onStart, so this guard covers an activity that is destroyed
        // before it ever started.
        if (this::player.isInitialized) {
            player.stop()
            // Releases the player and everything it holds
            player.release()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (this::player.isInitialized) {
            // This is the pausing counterpart of onResume.
            player.pause()

            // Example: 3725000 ms gives 1 h, 2 min and 5 s, formatted as "01:02:05". Hours wrap at
            // 24 because of the % 24.
            val currentTime = player.currentPosition
            playbackPosition = currentTime
            Log.e("MMT", "currentTime  : $currentTime")
            val hours = (currentTime / (1000 * 60 * 60) % 24)
            val minutes = (currentTime / (1000 * 60) % 60)
            val seconds = (currentTime / 1000) % 60
            lastWatchTimeText = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            Log.e("MMT", "formatMillisecondsToTime : $lastWatchTimeText")

            // Progress is sent only for items of at least 60000 ms that are not type "2" and whose
            // isAdult is not "1". ExoPlayer reports an unknown duration as a negative constant,
            // which fails the length test.
            if (player.duration >= minWatchMs && videoType != "2" && filmVO.isAdult != "1") {
                // Example: type "0" with a duration of 6000000 ms and an offset of 480000 counts
                // as ended at or after 5520000 ms.
                val isMovieEnd: Boolean = playbackPosition >= player.duration - movieEndOffset
                Log.e("MMT", "isMovieEnd : $isMovieEnd")
                // seasonID and episodeID are asserted non-null, so a null value makes onPause
                // throw. The reply is handed to the view model through the callback.
                ApiClient.createApiServices()
                    .updateWatchMovieTime(
                        filmVO.videosID,
                        playbackPosition,
                        filmVO.seasonID!!,
                        filmVO.episodeID!!,
                        isMovieEnd,
                        videoType,
                        lastWatchTimeText
                    )
                    .enqueue(PlayerResponseCallback(mViewModel))
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        if (this::player.isInitialized) {
            // onStop left the player idle, so it is prepared again before it resumes.
            if (player.playbackState == Player.STATE_IDLE) player.prepare()
            player.play()
        }
    }

    public override fun onStart() {
        super.onStart()

        // The player is built once per activity instance. onStop does not clear it, so a later
        // onStart reuses it and onResume prepares it again.
        if (!this::player.isInitialized) {
            val renderersFactory = DefaultRenderersFactory(this)
            // Extension renderers are used when they are present, alongside the built-in ones.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            val selectorLazy = trackSelector
            // The selector parameters are changed with forceHighestSupportedBitrate set to true and applied before the player
            // is built, so the first track selection already sees them.
            selectorLazy.value.setParameters(selectorLazy.value.buildUponParameters().setForceHighestSupportedBitrate(true))

            // This is the first access to both lazies, so the selector and meter are created here
            // and bound to this player.
            val exoPlayer = SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(selectorLazy.value)
                .setLoadControl(DefaultLoadControl())
                .setBandwidthMeter(bandwidthMeter.value)
                .build()

            binding.playerView.setPlayer(exoPlayer)
            player = exoPlayer
            // Registered once, because this block runs only while the player is uninitialized.
            player.addListener(PlayerErrorListener(this))
            binding.playerView.setControllerShowTimeoutMs(5000)

            // "0" and "1" are on-demand items with different end offsets. Every other value,
            // including "2" or an empty type, takes the live path and leaves movieEndOffset at 0.
            val type = filmVO.videoType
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
            // onStop stops the player but keeps the instance, which onStart then skips rebuilding.
            player.stop()
        }
    }

    /**
     * Expects videoQualityDialog to have been assigned before this is called. The position is
     * captured before videoUrl is swapped so that on-demand playback resumes there, while the live
     * path ignores it.
     */
    override fun onQualitySelected(videoQualitySelected: VideoQualityVO) {
        videoQualityDialog.dismiss()
        playbackPosition = player.currentPosition

        videoUrl = videoQualitySelected.videoUrl
        val type = filmVO.videoType
        if (type == "0" || type == "1") {
            preparePlayer()
        } else {
            // Live sources reset the retry count to 0.
            liveRetryCount = 0
            prepareLive()
        }
    }
}
