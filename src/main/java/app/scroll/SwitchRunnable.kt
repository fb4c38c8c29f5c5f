/*
 * Runs one of many small deferred actions against the object held in target, with the branch
 * chosen by the kind number fixed at construction. Callers build it with a kind and a target of
 * the matching type, then hand it to whatever runs it. run() casts target to the type that kind
 * expects and usually returns after one pass. Kind 6 reposts itself on each animation frame while
 * scrolling continues, kind 17 never returns, and kind 24 drains a scheduler until it has no task
 * left. Kinds 26 and 27 and the default branch drive measurement components after checking they
 * are on a worker thread.
 */
package app.scroll

import actionbar.ToolbarMenuHost
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.shared.WrappedDelegate
import autoscroll.AutoScroller
import bottomsheet.SettleTracker
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import compat.ViewMaps
import concurrent.TaskScheduler
import drag.DragHelper
import drawer.DrawerChildParams
import drawer.DrawerDragCallback
import dropdown.PopupListView
import helpers.PrefsHelper
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import measurement.BackgroundEvent
import measurement.ConfigFlags
import measurement.MeasurementApp
import measurement.MeasurementService
import measurement.MeasurementStore
import measurement.NetworkMonitor
import measurement.ScheduledTimeout
import measurement.ServiceCall
import measurement.SessionTracker
import measurement.TriggerTask
import measurement.UploadAlarm
import measurement.UploadContext
import measurement.UploadPolicy
import measurement.UploadPrefs
import measurement.UploadTrigger
import menu.PanelMenu
import pending.PendingWork
import refs.ReferenceCleaner
import refs.TrackedReference
import startup.StartupParams
import status.ConnectionStatus
import wakelock.TimeoutWakeLock

/**
 * kind never changes after construction, so one instance always runs the same branch. Any kind
 * without a branch of its own falls to the default branch, which expects a MeasurementApp.
 */
class SwitchRunnable(@JvmField val kind: Int) : Runnable {

    /**
     * run() casts this to the type its kind needs, so a null or mismatched target fails at the
     * cast.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    /**
     * Fixes kind at 25, the branch that calls processQueue on the trigger's service.
     */
    constructor(trigger: UploadTrigger?, flag: Boolean) : this(25) {
        this.target = trigger
    }

    /**
     * Fixes kind at 27, the branch that builds and starts the service's upload components.
     */
    constructor(service: MeasurementService?, params: StartupParams?) : this(27) {
        this.target = service
    }

    override fun run() {

        when (kind) {
            0 -> {
                val scroller = target as ScrollIndicator
                val state = scroller.animationState
                val animator = scroller.animator
                // State 1 cancels the running animator first, and state 2 goes on without
                // cancelling. Any other state leaves the indicator untouched.
                when (state) {
                    1 -> {
                        animator.cancel()
                    }
                    2 -> {
                    }
                    else -> {
                        return
                    }
                }
                // Animates from the value shown now down to 0 over 500 ms, so an animator at 0.6
                // runs from 0.6 to 0 rather than jumping. The cast requires the animator to carry
                // Float values.
                scroller.animationState = 3
                animator.setFloatValues((animator.animatedValue as Float), 0f)
                animator.duration = 500
                animator.start()
                return
            }
            1 -> {
                (target as StaggeredGridLayoutManager).E0()
                return
            }
            2 -> {
                // Under the lock, releaseAll is tried first. If the lock is still held afterwards,
                // count is forced to 1 so that one more release() runs against a count of 1.
                val wakeLock = target as TimeoutWakeLock
                synchronized((wakeLock.lock)) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", "${wakeLock.tag}" + " ** IS FORCE-RELEASED ON TIMEOUT **")
                        wakeLock.releaseAll()
                        if (wakeLock.isHeld()) {
                            wakeLock.count = 1
                            wakeLock.release()
                        }
                    }
                }
                return
            }
            3 -> {
                val tracker = target as SettleTracker
                // Cleared first, so the tracker reads as not posted while this run decides whether
                // to settle again.
                tracker.posted = false

                val behavior = tracker.behavior as BottomSheetBehavior<*>
                val helper = behavior.W
                // When there is no helper or it has stopped settling, G is given targetState only
                // if V equals 2. While the helper is still moving, settleTo is called again with
                // the same target.
                if (helper == null || !helper.continueSettling()) {
                    if (behavior.V == 2) {
                        behavior.G(tracker.targetState)
                    }
                } else {
                    tracker.settleTo(tracker.targetState)
                }
                return
            }
            4 -> {
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.p()
                return
            }
            5 -> {
                (target as PendingWork).perform()
                return
            }
            6 -> {
                val helper = target as AutoScroller
                // Once animating is false nothing happens and nothing is reposted, which ends the
                // frame loop.
                if (helper.animating) {
                    val needsReset = helper.needsReset
                    val ramp = helper.ramp
                    // On the first frame after a start, the ramp clock is reset to now. stopTime
                    // goes to -1, so the stopTime > 0 check below cannot fire until a stop is set.
                    if (needsReset) {
                        helper.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        ramp.startTime = now
                        ramp.stopTime = -1L
                        ramp.deltaTime = now
                        ramp.stopValue = 0.5f
                    }
                    // Ends once the ramp-down after a stop has fully elapsed, or when
                    // shouldAnimate returns false.
                    if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration || !helper.shouldAnimate()) {
                        helper.animating = false
                    } else {
                        val needsCancel = helper.needsCancel
                        val view = helper.targetView
                        // A single event with action 3 (cancel) is sent to the target view.
                        // needsCancel is cleared so the event goes out only once.
                        if (needsCancel) {
                            helper.needsCancel = false
                            val uptime = SystemClock.uptimeMillis()
                            val event = MotionEvent.obtain(uptime, uptime, 3, 0f, 0f, 0)
                            view.onTouchEvent(event)
                            event.recycle()
                        }
                        // A deltaTime of 0 means the start step never ran. The reset above always
                        // sets deltaTime to the current time.
                        if (ramp.deltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        val value = ramp.valueAt(now)
                        val elapsed = now - ramp.deltaTime
                        ramp.deltaTime = now
                        // The multiplier 4v - 4v² peaks at 1 when v is 0.5 and is 0 when v is 0 or
                        // 1. With v 0.5, 16 ms elapsed and targetVelocity 0.5, delta is 16 * 1.0 *
                        // 0.5 = 8.
                        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.targetVelocity).toInt()
                        helper.listView.scrollListBy(delta)
                        val animators = ViewMaps.animators
                        // Reposts this same runnable for the next animation frame. Only the checks
                        // above stop the loop.
                        view.postOnAnimation(this)
                    }
                }
                return
            }
            7 -> {
                (target as DragHelper).setDragState(0)
                return
            }
            8 -> {
                val dialog = target as androidx.fragment.app.n_2
                dialog.j0.onDismiss(dialog.r0)
                return
            }
            9 -> {
                val fragment = target as androidx.fragment.app.s_2
                if (fragment.S != null) {
                    fragment.q()
                }
                return
            }
            10 -> {
                val manager = target as androidx.fragment.app.N_2
                manager.x(true)
                return
            }
            11 -> {
                val liveData = target as androidx.lifecycle.A_2
                var pending: Any? = null
                // The read of f and its reset to k happen as one step under the lock. h is called
                // only after the lock is released.
                synchronized(liveData.a) {
                    pending = liveData.f
                    liveData.f = androidx.lifecycle.A_2.k
                }
                liveData.h(pending)
                return
            }
            12 -> {
                val requestManager = target as com.bumptech.glide.l_2
                requestManager.c.e(requestManager)
                return
            }
            13 -> {
                val apiManager = target as com.google.android.gms.common.api.internal.C_2
                apiManager.g()
                return
            }
            14 -> {
                val delegate = target as WrappedDelegate<*>
                val apiManager = delegate.target as com.google.android.gms.common.api.internal.C_2
                val client = apiManager.b
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
                return
            }
            15 -> {
                val connection = target as com.google.android.gms.common.api.internal.K_2
                connection.i.c(ConnectionStatus(4))
                return
            }
            16 -> {
                val callback = target as DrawerDragCallback
                val edgeSize = callback.dragHelper.edgeSize
                val gravity = callback.gravity
                // Gravity 3 is left and 5 is right, so fromLeft picks which edge's drawer is
                // moved.
                val fromLeft = gravity == 3
                val layout = callback.drawerLayout
                val drawerView: View?
                val finalLeft: Int
                if (fromLeft) {
                    drawerView = layout.e(3)
                    // finalLeft leaves edgeSize pixels of the drawer on screen. A 300-wide left
                    // drawer with edgeSize 20 stops at -280, and in a 1080-wide layout the right
                    // drawer stops at 1060.
                    finalLeft = (if (drawerView != null) -drawerView.width else 0) + edgeSize
                } else {
                    drawerView = layout.e(5)
                    finalLeft = layout.width - edgeSize
                }
                // Moves only when the drawer is further off screen than finalLeft (left -300 <
                // -280, or right 1080 > 1060) and layout.h returns 0 for it.
                if (drawerView != null && (fromLeft && drawerView.left < finalLeft || !fromLeft && drawerView.left > finalLeft)
                    && layout.h(drawerView) == 0
                ) {
                    val params = drawerView.layoutParams as DrawerChildParams
                    callback.dragHelper.smoothSlideViewTo(drawerView, finalLeft, drawerView.top)
                    // Marked peeking once the slide has started. The opposite drawer, if there is
                    // one, is then passed to layout.b with true.
                    params.isPeeking = true
                    layout.invalidate()
                    val otherDrawer = layout.e(if (gravity == 3) 5 else 3)
                    if (otherDrawer != null) {
                        layout.b(otherDrawer, true)
                    }
                    // Runs only while B is false and then sets it, so repeated peeks send the
                    // cancel just once while B stays true.
                    if (!layout.B) {
                        // Cancel any touch the children are still tracking
                        val uptime = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(uptime, uptime, 3, 0f, 0f, 0)
                        val childCount = layout.childCount
                        for (i in 0 until childCount) {
                            layout.getChildAt(i).dispatchTouchEvent(event)
                        }
                        event.recycle()
                        layout.B = true
                    }
                }
                return
            }
            17 -> {
                val cleaner = target as ReferenceCleaner
                // Never returns. Each reference is cleaned as the queue yields it, so this needs a
                // thread of its own. An interrupt does not end the loop; it is consumed here, since a
                // restored status would make the next remove throw at once.
                while (true) {
                    try {
                        // Only InterruptedException is caught. A queued reference that is not a
                        // TrackedReference, or an exception from cleanUp, ends the loop and the
                        // thread with it.
                        val reference = cleaner.queue.remove() as TrackedReference
                        cleaner.cleanUp(reference)
                    } catch (e: InterruptedException) {
                    }
                }
            }
            18 -> {
                val source = target as TaskCompletionSource<Any>
                // trySetException returns false if the task already finished, so the warning is
                // logged only when this timeout is what completed it.
                if (source.trySetException(IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response")
                }
                return
            }
            19 -> {
                // Clicks the icon view, then jumps its drawables to their current state so no
                // state-change animation plays.
                val iconView = (target as TextInputLayout).c.q
                iconView.performClick()
                iconView.jumpDrawablesToCurrentState()
                return
            }
            20 -> {
                val host = target as ToolbarMenuHost
                val callback = host.windowCallback
                val menu = host.obtainMenu()
                val panelMenu: PanelMenu?
                panelMenu = if (menu is PanelMenu) menu else null
                panelMenu?.pauseUpdates()
                try {
                    // The menu is rebuilt from empty using feature id 0, the options panel. If
                    // either callback returns false, the menu is cleared again so no partly built
                    // menu stays.
                    menu.clear()
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    // This is in finally so updates resume even if a callback throws.
                    panelMenu?.resumeUpdates()
                }
                return
            }
            21 -> {
                val listView = target as PopupListView
                listView.hoverRunnable = null
                listView.drawableStateChanged()
                return
            }
            22 -> {
                val searchField = target as SearchAutoComplete
                // The keyboard is requested only while f is set, and f is cleared afterwards. A
                // repost therefore does nothing until f is set again.
                if (searchField.f) {
                    ((searchField.getContext()
                        .getSystemService("input_method")
                            as InputMethodManager)).showSoftInput(searchField, 0)
                    searchField.f = false
                }
                return
            }
            23 -> {
                (target as Toolbar).v()
                return
            }
            24 -> {
                val scheduler = target as TaskScheduler
                while (true) {
                    // The next task is taken under the scheduler's lock but run outside it. A null
                    // from awaitNext ends the loop and this run.
                    val task = synchronized(scheduler) { scheduler.awaitNext() } ?: break
                    val logger = scheduler.logger
                    val group = task.group
                    // start stays -1 and no timing is logged unless the logger accepts FINE.
                    var start: Long = -1
                    val isLoggable = logger.isLoggable(Level.FINE)
                    if (isLoggable) {
                        start = System.nanoTime()
                        com.bumptech.glide.d_2.d(logger, task, group, "starting")
                    }
                    try {
                        TaskScheduler.runTask(scheduler, task)
                    } catch (th: Throwable) {
                        // Before the throwable propagates, this runnable is handed to the
                        // scheduler's executor so the queue keeps being drained on another thread.
                        // The failure is logged in finally, and then th is rethrown.
                        try {
                            (scheduler.backend.executor as ThreadPoolExecutor).execute(this)
                            throw th
                        } finally {
                            if (isLoggable) {
                                com.bumptech.glide.d_2.d(
                                    logger,
                                    task,
                                    group,
                                    com.bumptech.glide.d_2.p(System.nanoTime() - start) + "failed a run in "
                                )
                            }
                        }
                    }
                    // Reached only when runTask returned normally.
                    if (isLoggable) {
                        com.bumptech.glide.d_2.d(
                            logger,
                            task,
                            group,
                            com.bumptech.glide.d_2.p(System.nanoTime() - start) + "finished run in "
                        )
                    }
                }
                return
            }
            25 -> {
                (target as UploadTrigger).service.processQueue()
                return
            }
            26 -> {
                val event = target as BackgroundEvent
                val bridge = event.bridge
                (bridge.delegate as SessionTracker).checkOnWorkerThread()
                val tracker = bridge.delegate as SessionTracker
                // The tracker logs the event, sets the backgroundFlag preference and marks itself
                // backgrounded before engagement is touched.
                tracker.logger().info.write("Application going to the background")
                tracker.prefs().backgroundFlag.set(true)
                tracker.checkOnWorkerThread()
                tracker.backgrounded = true
                val app = tracker.app as MeasurementApp
                // Engagement is handled only when the config is not service-side. When
                // recordBeforeCancel is on, the elapsed time is recorded before the pending
                // timeout is cancelled; when it is off, the timeout is cancelled first.
                if (!app.config.isServiceSide()) {
                    val recordFirst = app.config.isEnabled(null, ConfigFlags.recordBeforeCancel)
                    val elapsed = event.elapsedMillis
                    val engagement = tracker.engagement
                    if (recordFirst) {
                        engagement.record(elapsed, false, false)
                        (engagement.timeout as ScheduledTimeout).cancel()
                    } else {
                        (engagement.timeout as ScheduledTimeout).cancel()
                        engagement.record(elapsed, false, false)
                    }
                }
                tracker.logger().debug.writeValue("Application backgrounded at: timestamp_millis", event.timestampMillis)

                val config = app.config
                val serviceFlag = ConfigFlags.notifyServiceOnBackground
                // The service call is posted only when three things hold.
                // notifyServiceOnBackground must be on in the tracker's app config and also in the
                // registrar's. The connector must be local or report a service version of at least
                // 242600.
                if (config.isEnabled(null, serviceFlag)) {
                    val registrar = tracker.triggerRegistrar()
                    registrar.checkOnWorkerThread()
                    registrar.checkInitialized()
                    val registrarApp = (registrar.app as MeasurementApp)
                    if (registrarApp.config.isEnabled(null, serviceFlag)) {
                        val connector = PrefsHelper.connector(registrarApp)
                        if (!connector.isRemote() || connector.versionInfo().serviceVersion() >= 242600) {
                            val service = PrefsHelper.connector(registrarApp)
                            val appInfo = service.buildAppInfo(true)
                            service.post(ServiceCall(service, appInfo, 2))
                        }
                    }
                }
                return
            }
            27 -> {
                val service = target as MeasurementService
                service.scheduler().checkOnWorkerThread()
                // Components are created in a fixed order, each initialized before it is stored on
                // the service. The order is store, config source, upload prefs, alarm, network
                // monitor, policy and trigger.
                val uploadContext = UploadContext()
                uploadContext.host = service.host
                service.uploadContext = uploadContext
                val store = MeasurementStore(service)
                store.initialize()
                service.store = store
                val config = service.config()
                val source = service.configSource
                com.google.android.gms.common.internal.K_2.i(source)
                config.source = source
                val uploadPrefs = UploadPrefs(service)
                uploadPrefs.initialize()
                service.uploadPrefs = uploadPrefs
                val alarm = UploadAlarm(service)
                alarm.initialize()
                service.uploadAlarm = alarm

                val monitor = NetworkMonitor(service)
                monitor.initialize()
                service.networkMonitor = monitor
                val policy = UploadPolicy(service)
                policy.initialize()
                service.uploadPolicy = policy
                service.uploadTrigger = UploadTrigger(service)

                // A mismatch between the started and expected counts is only logged. initialized
                // is still set to true.
                if (service.startedComponents != service.expectedComponents) {
                    service.logger()
                        .error
                        .writeValues("Not all upload components initialized", service.startedComponents, service.expectedComponents)
                }
                service.initialized = true

                service.scheduler().checkOnWorkerThread()
                val preparedStore = service.store
                MeasurementService.checkComponent(preparedStore)
                // The store is prepared, then checked for worker thread and initialization before
                // any query.
                preparedStore.prepare()
                val checkedStore = service.store
                MeasurementService.checkComponent(checkedStore)
                checkedStore.checkOnWorkerThread()
                checkedStore.checkInitialized()
                if (checkedStore.isAvailable()) {
                    val retention = ConfigFlags.triggerUriRetention
                    // A retention of 0 turns this cleanup off. Otherwise, rows whose timestamp
                    // differs from now by more than the retention, in either direction, are
                    // deleted. With a retention of 1000, a row 1500 ms old goes and one 500 ms old
                    // stays.
                    if ((retention.value(null) as Long) != 0L) {
                        val database = checkedStore.database()
                        val delete: Int =
                            database.delete(
                                "trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)", arrayOf(
                                    System.currentTimeMillis().toString(),
                                    retention.value(null).toString()
                                )
                            )
                        if (delete > 0) {
                            checkedStore.logger().verbose.writeValue("Deleted stale trigger uris. rowsDeleted", delete)
                        }
                    }
                }

                // firstRunTime is written only while it reads 0, so the time of the first run is
                // kept afterwards.
                if (service.uploadPrefs.firstRunTime.read() == 0L) {
                    val firstRunTime = service.uploadPrefs.firstRunTime
                    service.clock()
                    firstRunTime.write(System.currentTimeMillis())
                }

                // Queue processing starts only after every component above is in place.
                service.processQueue()
                return
            }
            else -> {
                // Reached for every kind not matched above.
                val app = target as MeasurementApp
                val eligibility = app.eligibility
                MeasurementApp.requireReady(eligibility)
                eligibility.checkOnWorkerThread()
                // Triggers are registered only when the eligibility status is 1, on a new thread
                // through a TriggerTask of kind 3. Otherwise a warning is logged and nothing runs.
                if (eligibility.status() == 1L) {
                    val triggers = app.triggers
                    MeasurementApp.requireActive(triggers)
                    val task = TriggerTask(3)
                    task.target = triggers
                    Thread(task).start()
                } else {
                    val log = app.log
                    MeasurementApp.requireInitialized(log)
                    log.warn.write("registerTrigger called but app not eligible")
                }
                return
            }
        }
    }

}
