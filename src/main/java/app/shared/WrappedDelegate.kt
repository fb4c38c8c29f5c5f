/*
 * Bundles many unrelated callbacks, factories and providers into one class. Each constructor fixes
 * kind and target, and each interface method casts target to the type it needs and then forwards
 * to it or reacts to it. A method called on an instance built around a different target type
 * therefore fails at that cast. Only buildLoader branches on kind. The companion keeps one
 * application-wide instance built around AccountStorage, which clear later works on.
 */
package app.shared

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.fragment.app.J_2
import androidx.fragment.app.N_2
import apicalls.ContentInfoCalls
import async.Resumable
import clock.ClockDefaults
import clock.TimeSource
import com.google.android.material.navigation.NavigationView
import contentinfo.PlatformContentInfo
import dash.TimeSyncCallback
import deps.DependencyPair
import display.DisplayWatcher
import engine.EngineComponent
import extract.PeekableInput
import factory.ComponentFactory
import flows.Collector
import flows.SharedSource
import flows.ValueFlow
import id3.FramePredicate
import id3.TagDecoder
import inject.ValueProvider
import layouts.InsetAwareLayout
import legacyinsets.LegacyInsetsController
import loading.CallbackHolder
import loading.LoadTask
import loading.LoaderCallback
import loading.TaskLoader
import media.ByteCursor
import media.SharedState
import menu.CascadingPopup
import menu.HoverRunnable
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.ShownMenu
import meta.TagData
import modelload.AssetFetcherFactory
import modelload.DataLoader
import modelload.LoaderFactory
import modelload.LoaderRegistry
import modelload.MergedLoader
import modelload.UriFetcherFactory
import modelload.UriModelLoader
import pool.IdleConnectionPool
import priority.SendPriority
import provider.LazyValue
import result.ResultListener
import runner.TaskScheduler
import schedule.ConfigValue
import schedule.Flag
import schedule.SchedulerSettings
import store.Store
import video.DisplayListener
import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoWrapper
import viewcompat.InsetsControllerImpl
import viewcompat.InsetsListener
import viewcompat.InsetsSnapshot
import widget.HoverListener
import widget.PopupCallback
import work.WorkQueue
import java.io.EOFException
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Shared implementation of many small callbacks; [kind] selects the behaviour and
 * [target] holds the object that behaviour works on.
 */
@Suppress("UNCHECKED_CAST")
open class WrappedDelegate : ComponentFactory, ContentInfoBuilder, LoaderCallback, DisplayWatcher, MenuCallback,
    ResultListener, com.google.android.gms.common.internal.e_2, ValueProvider, InsetsListener, LoaderFactory,
    AssetFetcherFactory, UriFetcherFactory, ValueFlow, SharedSource, HoverListener, PopupCallback {

    companion object {
        @JvmField
        var instance: WrappedDelegate? = null

        /**
         * Uses the application context so the shared instance never holds an Activity. The first
         * call builds it through the Context constructor, and every later call returns that same
         * object, whatever context it is given.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WrappedDelegate {
            val applicationContext = context.applicationContext
            return synchronized(WrappedDelegate::class.java) {
                var current = instance
                if (current == null) {
                    current = WrappedDelegate(applicationContext)
                    instance = current
                }
                current
            }
        }
    }

    @JvmField
    val kind: Int

    /**
     * onLoadCompleted and onLoadError accept a null here. The other methods cast it to a non-null
     * type and fail if it is null or of another type.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Reads SharedState.initialized under SharedState.lock so that a flag written by another
     * thread is seen. While the flag is false, the failure is logged and refreshManifest(true) is
     * forced; otherwise onInitialized runs. A null target makes the call a no-op.
     */
    override fun onLoadCompleted(task: LoadTask, elapsedMs: Long, durationMs: Long) {
        val callback = target as TimeSyncCallback?
        if (callback != null) {
            val initialized = synchronized(SharedState.lock) { SharedState.initialized }
            if (!initialized) {
                val error = IOException(ConcurrentModificationException())
                val source = callback.source
                SharedState.logError("DashMediaSource", "Failed to resolve time offset.", error)
                source.refreshManifest(true)
            } else {
                callback.onInitialized()
            }
        }
    }

    override fun build(): ContentInfoWrapper {
        return ContentInfoWrapper(PlatformContentInfo((target as ContentInfo.Builder).build()))
    }

    override fun onStateChanged(state: Int) {}

    override fun collect(collector: Collector, continuation: Resumable): Any? {
        return (target as ValueFlow).collect(collector, continuation)
    }

    /**
     * The cast only checks that target is a NavigationView. The result is always false, so the
     * selection counts as not handled.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        target as NavigationView
        return false
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending runnable and message on the
     * popup's handler, not only those for this menu. The loop finds menu among the shown menus by
     * identity and leaves index at -1 if it is absent, in which case nothing is scheduled.
     */
    override fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = target as CascadingPopup
        val handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val shown = popup.shownMenus
        val size = shown.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (shown[index] as ShownMenu).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // The runnable gets the menu shown after this one, or null for the last. With three shown
        // menus and menu at index 2, index becomes 3, which is not below the size, so nextMenu is
        // null.
        index++
        val nextMenu: ShownMenu? = if (index < shown.size) shown[index] as ShownMenu else null
        val runnable = HoverRunnable(this, nextMenu, item, menu, 0)
        // postAtTime counts on the uptimeMillis clock, so this runs 200 ms from now. Using menu as
        // the token lets onItemHoverExit cancel just this entry.
        val time = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, time)
    }

    /**
     * Takes the first entry of D from the target. When that yields null, a warning is logged.
     * Otherwise its a is looked up among the active fragments, and a second warning is logged if
     * none matches.
     */
    override fun onResult(result: Any?) {
        val map = result as Map<String, Boolean>
        val permissions = map.keys.toTypedArray()
        val results = ArrayList(map.values)
        val grantResults = IntArray(results.size)
        for (index in 0 until results.size) {
            grantResults[index] = if (results[index]) 0 else -1
        }
        val fragmentManager = target as N_2
        val info = fragmentManager.D.pollFirst() as J_2?
        if (info == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val store = fragmentManager.c
            val who = info.a
            if (store.findActiveFragment(who) == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            }
        }
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoCalls.setExtras(target as ContentInfo.Builder, extras)
    }

    /**
     * Puts one value pair per priority. DEFAULT gets 30,000 ms and 86,400,000 ms (one day, 24 ×
     * 3,600,000). HIGHEST gets 1,000 ms and one day. VERY_LOW gets one day for both, plus
     * DEVICE_IDLE. The clock comes from the LazyValue in target and is checked only after the map
     * is built.
     */
    override fun get(): Any {
        val clock = (target as LazyValue).get() as TimeSource?
        val settings = HashMap<SendPriority, ConfigValue>()
        val defaultPriority = SendPriority.DEFAULT
        val defaultFlags = Collections.emptySet<Flag>()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        val defaultDelta: Long = 30000L
        val defaultMaxDelay: Long = 86400000L
        settings[defaultPriority] = ConfigValue(defaultDelta, defaultMaxDelay, defaultFlags)
        val highestPriority = SendPriority.HIGHEST
        val highestFlags = Collections.emptySet<Flag>()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        val highestDelta: Long = 1000L
        val highestMaxDelay: Long = 86400000L
        settings[highestPriority] = ConfigValue(highestDelta, highestMaxDelay, highestFlags)
        val lowPriority = SendPriority.VERY_LOW
        if (Collections.emptySet<Flag>() == null) {
            throw NullPointerException("Null flags")
        }
        val lowDelta: Long = 86400000L
        val lowMaxDelay: Long = 86400000L
        val idleFlags = arrayOf(Flag.DEVICE_IDLE)
        val lowFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(*idleFlags)))
        if (lowFlags == null) {
            throw NullPointerException("Null flags")
        }
        settings[lowPriority] = ConfigValue(lowDelta, lowMaxDelay, lowFlags)
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Exactly three priorities go into the map. If SendPriority has more values than that,
        // every call throws here.
        if (settings.keys.size < SendPriority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return SchedulerSettings(clock, settings)
    }

    override fun getValue(): Any? {
        return (target as ValueFlow).getValue()
    }

    override fun buildUriFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 0)
    }

    /**
     * Reports the current default display once, immediately. unregister is empty and no other
     * method calls the listener, so later display changes never reach it.
     */
    override fun register(listener: DisplayListener) {
        listener.onDisplayChanged((target as WindowManager).defaultDisplay)
    }

    /**
     * Order matters: primary must be the Store and secondary the WorkQueue, or the casts fail.
     */
    override fun create(): Any {
        val pair = target as DependencyPair
        return EngineComponent(pair.primary as Store, pair.secondary as WorkQueue)
    }

    override fun onMenuModeChange(menu: MenuModel) {}

    /**
     * Every load error ends the attempt. It is logged, a manifest refresh is forced when a
     * callback is present, and NO_RETRY is returned whatever errorCount is.
     */
    override fun onLoadError(task: LoadTask, error: IOException, errorCount: Int): CallbackHolder {
        val callback = target as TimeSyncCallback?
        if (callback != null) {
            val source = callback.source
            SharedState.logError("DashMediaSource", "Failed to resolve time offset.", error)
            source.refreshManifest(true)
        }
        return TaskLoader.NO_RETRY
    }

    override fun buildAssetFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(manager, path, 0)
    }

    override fun onLoadCanceled(task: LoadTask, elapsedMs: Long, durationMs: Long, released: Boolean) {}

    /**
     * Removes only callbacks posted with this menu as token, which covers the HoverRunnable that
     * onItemHoverEnter scheduled for it.
     */
    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onSelected(position: Int) {}

    /**
     * Passes this along because the class also implements AssetFetcherFactory and
     * UriFetcherFactory. Kind 22 wraps the AssetManager in target. Kind 23 first gets a
     * Uri-to-AssetFileDescriptor loader from the registry and pairs it with the Resources in
     * target. Any other kind gets a UriModelLoader.
     */
    override fun buildLoader(registry: LoaderRegistry): DataLoader {
        return when (kind) {
            22 -> {
                val assets = target as AssetManager
                MergedLoader(0, assets, this)
            }
            23 -> {
                val uriLoader = registry.build(Uri::class.java, AssetFileDescriptor::class.java)
                val resources = target as Resources
                MergedLoader(resources, uriLoader)
            }
            else -> UriModelLoader(this)
        }
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoCalls.setLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun onProgress(position: Int, offset: Float) {}

    /**
     * Only left, top and right are copied before applyInsets runs. The same snapshot is returned,
     * so nothing is consumed and later listeners see the insets unchanged.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val left = insets.leftInset()
        val layout = target as InsetAwareLayout
        layout.insetLeft = left
        layout.insetTop = insets.topInset()
        layout.insetRight = insets.rightInset()
        layout.applyInsets()
        return insets
    }

    override fun setFlags(flags: Int) {
        ContentInfoCalls.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun unregister() {}

    /** Appends the items of [iterator] to [builder], separated by the separator held in [target]. */
    fun appendTo(builder: StringBuilder, iterator: Iterator<*>) {
        // Appendable.append declares IOException, but a StringBuilder never throws it, so the
        // catch only turns the checked exception into an AssertionError. The separator goes only
        // between items: a, b and c with ", " give "a, b, c". An empty iterator leaves builder
        // unchanged, and a null item throws from requireNonNull.
        try {
            if (iterator.hasNext()) {
                val first = iterator.next()
                Objects.requireNonNull(first)
                (builder as Appendable).append(if (first is CharSequence) first else first.toString())
                while (iterator.hasNext()) {
                    (builder as Appendable).append(target as String)
                    val next = iterator.next()
                    Objects.requireNonNull(next)
                    (builder as Appendable).append(if (next is CharSequence) next else next.toString())
                }
            }
            return
        } catch (e: IOException) {
            throw AssertionError(e)
        }
    }

    fun join(items: Iterable<*>): String {
        val iterator = items.iterator()
        val builder = StringBuilder()
        appendTo(builder, iterator)
        return builder.toString()
    }

    /** Peeks over the ID3 blocks at the start of [input], decoding only the first one. */
    @Throws(IOException::class)
    fun peekId3Data(input: PeekableInput, predicate: FramePredicate?): TagData? {
        // The cursor needs room for ten bytes, which the kind-11 constructor gives it. Its data
        // array is reused for every header.
        val scratch = target as ByteCursor
        var metadata: TagData? = null
        var peekedLength = 0
        while (true) {
            try {
                // Each header is ten bytes; running out of input before a full header simply ends
                // the scan.
                input.peekFully(scratch.data, 0, 10, false)
            } catch (e: EOFException) {
                break
            }
            scratch.setPosition(0)
            // stop at the first block without an ID3 header
            if (scratch.readUnsignedInt24() != 4801587) {
                break
            }
            // After the three bytes just checked, three more are skipped, so the four-byte
            // synch-safe size (seven bits per byte) is read next. Size bytes 00 00 02 01 give 2 ×
            // 128 + 1 = 257, so the block spans 267 bytes with its header.
            scratch.skipBytes(3)
            val tagLength = scratch.readSynchSafeInt()
            val frameLength = tagLength + 10
            // Only the first tag is copied, header included, and decoded. Later tags are stepped
            // over unread.
            if (metadata == null) {
                val bytes = ByteArray(frameLength)
                System.arraycopy(scratch.data, 0, bytes, 0, 10)
                input.peekFully(bytes, 10, tagLength, false)
                metadata = TagDecoder(predicate).decode(bytes, frameLength)
            } else {
                input.advancePeekPosition(tagLength, false)
            }
            peekedLength += frameLength
        }
        // Resets the peek position and then advances past every block, so the next peek starts
        // right after the last tag. Tags of 267 and 110 bytes leave it at 377.
        input.peekPosition = 0
        input.advancePeekPosition(peekedLength, false)
        return metadata
    }

    /**
     * Clears every key while holding the storage's lock. apply updates the in-memory values at
     * once and writes to disk in the background.
     */
    @Synchronized
    fun clear() {
        val storage = target as AccountStorage
        val lock = storage.lock
        lock.lock()
        try {
            storage.prefs.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Used by getInstance. It loads the stored value and settings into the shared AccountStorage
     * right away.
     */
    constructor(context: Context) {
        kind = 0
        val storage = AccountStorage.getInstance(context)
        target = storage
        storage.readStoredValue()
        storage.readStoredSettings()
    }

    /**
     * Kind 11 gets the ten-byte cursor that peekId3Data needs. Kind 20 gets an empty deque, and
     * kind 29 gets an idle connection pool on the shared scheduler with minutes as its unit. Kind
     * 5 leaves target null, and every other kind falls back to the system clock.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> {}
            11 -> target = ByteCursor(10)
            20 -> target = ArrayDeque<Any>()
            29 -> {
                val unit = TimeUnit.MINUTES
                val pool = IdleConnectionPool(TaskScheduler.shared, unit)
                target = pool
            }
            else -> {
                val clock = ClockDefaults.systemClock
                target = clock
            }
        }
    }

    /**
     * API 30 and later bind InsetsControllerImpl to the view; earlier levels use
     * LegacyInsetsController.
     */
    constructor(view: View) {
        kind = 4
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = InsetsControllerImpl(view, 7)
            controller.view = view
            target = controller
        } else {
            target = LegacyInsetsController(view, 7)
        }
    }

    /**
     * Same kind as the View constructor, but the impl gets no view and works on the given platform
     * controller.
     */
    constructor(windowController: WindowInsetsController) {
        kind = 4
        val controller = InsetsControllerImpl(null, 7)
        controller.controller = windowController
        target = controller
    }

    constructor(separator: String) {
        kind = 26
        target = separator
    }

    /**
     * The builder made here is what build, setExtras, setLinkUri and setFlags work on, and the
     * setters must run before build.
     */
    constructor(clip: ClipData, flags: Int) {
        kind = 3
        target = ContentInfoCalls.newBuilder(clip, flags)
    }
}
