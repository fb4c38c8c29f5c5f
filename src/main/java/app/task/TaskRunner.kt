/*
 * Runs one of many small deferred jobs as a Runnable, picked by kind and applied to target, which
 * each branch casts to the type it expects, so a mismatched pair throws ClassCastException only
 * when run. The runner keeps no state of its own: every branch reads or writes fields on target,
 * and several take the target's lock or monitor before touching listener lists or counters. Most
 * branches make one call. The longer ones fan a finished animation result out to listeners, tear
 * down a video surface, recreate an activity with a reflective relaunch on API 26 and 27, count
 * down a pending counter, and load emoji font metadata through loadEmojiFonts.
 */
package app.task

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.m_2
import androidx.activity.n_2
import androidx.activity.o_2
import androidx.lifecycle.G_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.scroll.ViewStateHolder
import buffers.BufferUtils
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import com.obberen.app.activities.FirstScreenActivity
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MainActivity
import common.PlaybackEventCollector
import common.ReleasedEvent
import emoji.MetadataRepo
import executors.TaskExecutor
import fontloader.FontMetadataLoader
import inputs.ClearIconDelegate
import inputs.DropdownIconDelegate
import java.io.InputStream
import java.lang.reflect.Method
import java.util.ArrayList
import jobs.JobDispatcher
import lottie.AnimationTask
import player.PlayerListener
import registry.Registration
import registry.ResultHolder
import scheduler.TaskScheduler
import sheet.SettlingTracker
import sync.PendingCounter
import tasks.DispatchTask
import typeface.TypefaceCreator
import utils.CloseableUtils
import utils.Logger
import video.VideoSurfaceView
import viewstate.ViewState
import viewstate.ViewStateListener
import work.WorkRunnable

/**
 * Target and kind are fixed at construction, so the same instance does the same job each time it
 * is posted or run.
 */
class TaskRunner(
    val target: Any,
    val kind: Int
) : Runnable {
    /**
     * Nothing is cached between runs, so running twice repeats the work unless the target's own
     * state stops it, as with the released flag in kind 9, the cleared field in kind 13 or the
     * closed flag in kind 24.
     */
    override fun run() {
        when (kind) {
            0 -> {
                target as DelayedUpdater
                target.update()
            }
            1 -> {
                target as JobDispatcher
                // Wraps the dispatcher in a WorkRunnable of kind 4 and hands it to the
                // dispatcher's executor, which must be a TaskExecutor.
                val runnable = WorkRunnable(target, 4)
                (target.executor as TaskExecutor).execute(runnable)
            }
            2 -> {
                // Asks the input method manager to show the soft keyboard for this view, with
                // flags 0.
                val view = target as View
                (view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as
                        InputMethodManager).showSoftInput(view, 0)
            }
            3 -> CloseableUtils.closeQuietly(target as InputStream)
            4 -> {
                target as AnimationTask
                val t = target
                val result = t.result
                // Does nothing while the task has no result yet.
                if (result != null) {
                    // A non-null value counts as success; otherwise the result's exception goes to
                    // the failure listeners.
                    val v = result.value
                    if (v != null) {
                        synchronized(t) {
                            // Listeners are copied under the task's monitor, so the loop walks a
                            // snapshot rather than the live list.
                            val values = ArrayList(t.successListeners)
                            for (p in values) {
                                p.onResult(v)
                            }
                        }
                    } else {
                        val c = result.exception
                        synchronized(t) {
                            val values = ArrayList(t.failureListeners)
                            // With no failure listener, the error is logged as a warning instead
                            // of being dropped.
                            if (values.isEmpty()) {
                                Logger.warning("Lottie encountered an error but no failure listener was added:", c)
                            } else {
                                for (w in values) {
                                    w.onResult(c)
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                target as CarouselLayoutManager
                target.i0()
            }
            6 -> {
                target as DefaultTimeBar
                DefaultTimeBar.a0
                target.d(false)
            }
            7 -> {
                target as PlaybackEventCollector
                // One event time is read and used both as the event's timestamp and in its
                // payload, and the listener set is released only after the event is sent.
                val e = target.currentEventTime()
                target.sendEvent(e, 1028, ReleasedEvent(e))
                target.listeners.release()
            }
            8 -> {
                target as VideoSurfaceView
                val t = target
                val s = t.surface
                // Each listener's player has its video output cleared before the surface is
                // released, and every listener must be a PlayerListener.
                if (s != null) {
                    for (v in t.listeners) {
                        v as PlayerListener
                        v.player.setVideoOutput(null)
                    }
                }
                val texture = t.surfaceTexture
                if (texture != null) texture.release()
                if (s != null) s.release()
                // Both fields are nulled, so a second run finds nothing to release and skips the
                // listener loop.
                t.surfaceTexture = null
                t.surface = null
            }
            9 -> {
                target as Registration
                // The released flag makes this run once: the callback fires once and the
                // registration is removed from its owner once.
                if (!target.released) {
                    val callback = target.callback
                    // The callback is optional; removal and flagging happen either way.
                    if (callback != null) {
                        callback.onRelease(target.value)
                    }
                    target.owner.registrations.remove(target)
                    target.released = true
                }
            }
            10 -> {
                target as ResultHolder
                target.setResult(null)
            }
            11 -> {
                target as ViewStateHolder
                val t = target
                // Without a listener this is a no-op; otherwise the listener gets the held state
                // and view, with true as the third argument.
                val listener = t.listener as ViewStateListener?
                if (listener != null) {
                    val view = t.view as View
                    listener.onStateChanged(t.state as ViewState, view, true)
                }
            }
            12 -> {
                target as n_2
                target.invalidateMenu()
            }
            13 -> {
                target as m_2
                val ex = target.b
                if (ex != null) {
                    ex.run()
                    // The field is set to null after running, so a repeat run finds null and does
                    // nothing.
                    target.b = null
                }
            }
            14 -> {
                o_2.a(target as o_2)
            }
            15 -> {
                target as Activity
                // A finishing activity is left alone.
                if (!target.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 a plain recreate is used.
                    if (sdk >= 28) {
                        target.recreate()
                    } else {
                        // API 26 and 27 relaunch through the activity thread by reflection
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunchMethod: Method? = androidx.core.app.e_2.f
                        run attempt@{
                            // The reflective path is tried only if, on 26 or 27, the relaunch
                            // method was found, and at least one of e_2.e and e_2.d is non-null;
                            // otherwise control goes straight to the plain recreate.
                            if ((!needsRelaunch || relaunchMethod != null) &&
                                (androidx.core.app.e_2.e != null || androidx.core.app.e_2.d != null)
                            ) {
                                val token: Any
                                val activityThread: Any
                                val application: Application
                                val callbacks: androidx.core.app.d_2
                                try {
                                    // Either reflective read returning null, or any failure while
                                    // reading or registering the lifecycle callbacks, abandons the
                                    // attempt and falls through to the plain recreate.
                                    token = androidx.core.app.e_2.c.get(target) ?: return@attempt
                                    activityThread = androidx.core.app.e_2.b.get(target) ?: return@attempt
                                    application = target.application
                                    callbacks = androidx.core.app.d_2(target)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                } catch (e: Throwable) {
                                    return@attempt
                                }
                                val handler: Handler = androidx.core.app.e_2.g
                                try {
                                    // One task is posted with the callbacks and token before
                                    // recreating, and the finally posts a second with the
                                    // application and callbacks even when the relaunch throws.
                                    handler.post(DispatchTask(4, callbacks, token))
                                    try {
                                        // Below 26 this path still uses a plain recreate; only 26
                                        // and 27 invoke the relaunch method with the activity
                                        // thread and token.
                                        if (sdk != 26 && sdk != 27) {
                                            target.recreate()
                                        } else {
                                            // Not null here, because on 26 and 27 the guard above
                                            // required the method.
                                            relaunchMethod!!.invoke(
                                                activityThread, token, null, null, 0, false, null, null, false, false
                                            )
                                        }
                                    } finally {
                                        handler.post(DispatchTask(5, application, callbacks))
                                    }
                                    // Returns so the fallback recreate below does not run a second
                                    // time.
                                    return
                                } catch (e: Throwable) {
                                    // Falls back to a plain recreate below
                                }
                            }
                        }
                        // Reached when the reflective attempt is skipped or fails.
                        target.recreate()
                    }
                }
            }
            16 -> {
                target as G_2
                val lifecycle: LifecycleRegistry = target.f
                // Pause is sent only when target.b is zero, and stop only when target.a is zero
                // and target.c was set, here or earlier, so within one run stop never comes before
                // pause.
                if (target.b == 0) {
                    target.c = true
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (target.a == 0 && target.c) {
                    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    target.d = true
                }
            }
            17 -> {
                target as SettlingTracker
                // The posted flag is cleared before anything else, so it reads false during the
                // calls below.
                target.runnablePosted = false
                val sideSheetBehavior = target.behavior as SideSheetBehavior<*>
                val dragHelper = sideSheetBehavior.s
                // While the drag helper still settles, settling continues toward the same target
                // state; otherwise w is called with that state only when the behavior's r field
                // equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    target.continueSettlingToState(target.targetState)
                } else if (sideSheetBehavior.r == 2) {
                    sideSheetBehavior.w(target.targetState)
                }
            }
            18 -> {
                target as com.google.android.material.timepicker.e_2
                target.m()
            }
            19 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }
            20 -> {
                target as FontMetadataLoader
                loadEmojiFonts(target)
            }
            21 -> {
                target as ClearIconDelegate
                target.animateIcon(true)
            }
            22 -> {
                target as DropdownIconDelegate
                // The popup state is read once and used for both the icon and the stored flag, so
                // the two stay in step.
                val isShowing = target.autoCompleteTextView.isPopupShowing
                target.setIconChecked(isShowing)
                target.popupShowing = isShowing
            }
            23 -> {
                target as TextInputLayout
                target.d.requestLayout()
            }
            24 -> {
                target as PendingCounter
                // The decrement and the check run under the counter's lock, and a closed counter
                // ignores further counts.
                synchronized(target.lock) {
                    if (!target.closed) {
                        target.remaining--
                        if (target.remaining <= 0) {
                            // Reaching exactly zero completes the counter; going below it, as when
                            // a count of 1 is decremented twice to -1, records an
                            // IllegalStateException as the failure instead.
                            if (target.remaining < 0) {
                                val runtimeException = IllegalStateException()
                                synchronized(target.lock) {
                                    target.failure = runtimeException
                                }
                            } else {
                                target.complete()
                            }
                        }
                    }
                }
            }
            25 -> {
                target as FirstScreenActivity
                // A present user goes to the main screen and a missing one to login; either way
                // this activity finishes after starting the next.
                if (target.user != null) {
                    target.startActivity(
                        Intent(
                            target,
                            MainActivity::class.java
                        )
                    )
                    target.finish()
                } else {
                    target.startActivity(
                        Intent(
                            target,
                            LoginActivity::class.java
                        )
                    )
                    target.finish()
                }
            }
            26 -> {
                target as TaskScheduler
                target.schedule()
            }
            else -> {
                // Any kind not listed above, negatives included, lands here, so target must be a
                // HandlerThread.
                target as HandlerThread
                target.quit()
            }
        }

    }
    /**
     * Reports the outcome to the loader's callback, read under the loader's lock each time; a null
     * callback at entry skips all work. Any failure goes to onFailed, and cleanUp runs after
     * either outcome.
     */
    private fun loadEmojiFonts(q: FontMetadataLoader) {
        synchronized(q.lock) {
            if (q.loaderCallback == null) return
        }
        try {
            val fontRequestResult = q.retrieveFontInfo()
            val resultCode = fontRequestResult.resultCode
            if (resultCode == 2) {
                synchronized(q.lock) {
                }
            }
            // Any non-zero result code stops here with a RuntimeException carrying the code, which
            // the outer catch passes to onFailed.
            if (resultCode != 0) {
                val throwable = RuntimeException(
                    "fetchFonts result is not OK. ($resultCode)"
                )
                throw throwable
            }
            val metadataRepo: MetadataRepo
            try {
                // Two nested trace sections, each closed in its own finally, so they stay balanced
                // even when building the typeface or repo throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceCreator.impl.createFromFontInfo(q.context, arrayOf(fontRequestResult), 0)
                val buffer = BufferUtils.mmap(q.context, fontRequestResult.uri)
                // Both the mapped buffer and the typeface are required before the repo is built.
                if (buffer == null || typeface == null) {
                    val throwable = RuntimeException("Unable to open file.")
                    throw throwable
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    metadataRepo = MetadataRepo(typeface, com.bumptech.glide.c_2.y(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(q.lock) {
                // The callback is read again rather than reused from the entry check, so one
                // cleared in the meantime is not called and the result is dropped.
                val loaderCallback = q.loaderCallback
                loaderCallback?.onLoaded(metadataRepo)
            }
            q.cleanUp()
        } catch (t: Throwable) {
            synchronized(q.lock) {
                val loaderCallback = q.loaderCallback
                loaderCallback?.onFailed(t)
            }
            q.cleanUp()
        }
    }

}
