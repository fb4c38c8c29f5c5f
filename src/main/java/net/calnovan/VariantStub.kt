/*
 * A general-purpose stub whose behaviour depends on the integer `type` fixed at construction. Its
 * companion object holds standalone helpers: byte and string conversions, a binary-search
 * public-suffix lookup, an HTTP GET opener, retry and fallback policy for load errors, and mapping
 * of `java.util.logging` levels to Android priorities. The instance methods implement many
 * interfaces at once. Most DRM and decoder members throw, others return fixed values, and a few
 * branch on `type`: 4 for stdout logging, 28 for output callbacks, and 9 to 13 in `get`. The only
 * shared mutable state it touches is the static flag and timestamp on
 * `SingleUseCodepointIterator`, set once by `refresh`.
 */
package net.calnovan

import android.content.Context
import android.graphics.Path
import android.media.MediaDrmException
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.util.Log
import android.view.View
import anim.Decoder
import app.io.ByteString
import collect.TrackOverride
import com.bumptech.glide.c_2
import compat.WindowInsetsCompat
import crypto.ParseResult
import drm.DrmHandler
import drm.KeyRequest
import drm.ProvisionRequest
import events.Listener
import extractor.Callback
import extractor.ChunkSource
import extractor.DummyOutput
import extractor.TrackOutput
import extractor.TrackOutputProvider
import geometry.Range
import hex.HexCodec
import http.HttpConnection
import inject.Provider
import lifecycle.Lifecycle
import loading.LoadErrorInfo
import loading.Meta
import media.NetworkTimeout
import selection.TrackSelectorFactory
import text.LineFormat
import threads.ThreadFactoryImpl
import timing.Clock
import timing.SingleUseCodepointIterator
import tracks.AdaptiveSelection
import tracks.FixedTrackSelection
import tracks.TrackGroupInfo
import tracks.TrackSelection
import transport.Tags
import transport.TransportKeys
import upstream.ApiException
import upstream.BandwidthMeter
import upstream.ConnectionException
import upstream.ContentException
import upstream.FailureHandler
import upstream.FallbackSelection
import upstream.HttpStatusException
import upstream.InitialPadding
import upstream.StreamCallback
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.logging.Level

/**
 * `type` never changes after construction and selects the branch taken in `log`, `logThrowable`,
 * `readyToPlay`, `setCallback`, `createSurface` and `get`; the secondary constructors fix it to
 * 20, to the caller's value, or to 12.
 */
open class VariantStub(@JvmField val type: Int) : Provider, StreamCallback, Lifecycle, DrmHandler, FailureHandler, TrackSelectorFactory, ChunkSource, TrackOutputProvider {

    companion object {

        @JvmStatic
        fun wrapBytes(bytes: ByteArray): ByteString {
            val length = bytes.size
            c_2.f(bytes.size, 0, length)
            // `copyOfRange` makes a new array, so later writes to the caller's `bytes` do not
            // reach the returned ByteString.
            return ByteString(bytes.copyOfRange(0, length))
        }

        // Binary search over the newline-separated, sorted rules in publicSuffix.
        @JvmStatic
        fun findPublicSuffix(publicSuffix: ByteArray, domainParts: Array<ByteArray>, index: Int): String? {
            var low = 0
            var high = publicSuffix.size
            while (low < high) {
                // The midpoint usually lands inside a rule, so the scan below walks back to the
                // newline before it; in the first rule it stops at -1, giving a start of 0.
                var middle = (low + high) / 2

                while (middle > -1 && publicSuffix[middle] != 10.toByte()) {
                    middle--
                }

                val start = middle + 1
                // `end` starts at 1 because every rule has at least one byte; the scan stops at
                // the newline ending the rule, so the data must end with a newline.
                var end = 1
                while (publicSuffix[start + end] != 10.toByte()) {
                    end++
                }

                val lineEnd = start + end
                val publicSuffixLength = lineEnd - start

                // The labels from `index` onward are compared to the rule one byte at a time, as
                // if they were joined by dots.
                var partIndex = index
                var charIndex = 0
                var matched = 0
                var escapeChar = false
                var compareResult: Int
                while (true) {
                    val unsignedByte: Int
                    if (escapeChar) {
                        // A dot separates consecutive domain labels.
                        unsignedByte = 46
                        escapeChar = false
                    } else {
                        // Bytes are masked to unsigned so values of 0x80 and above sort after
                        // ASCII, matching the sorted order of the rules.
                        unsignedByte = domainParts[partIndex][charIndex].toInt() and 0xff
                    }
                    val expectedByte = publicSuffix[start + matched].toInt() and 0xff
                    compareResult = unsignedByte - expectedByte
                    if (compareResult != 0) {
                        break
                    }
                    matched++
                    charIndex++
                    if (matched == publicSuffixLength) {
                        break
                    }
                    if (domainParts[partIndex].size != charIndex) {
                        continue
                    }
                    if (partIndex == domainParts.size - 1) {
                        break
                    }
                    // After a label runs out, the next pass compares a dot; `charIndex` is set to
                    // -1 so that the increment following the dot brings it to 0 for the new label.
                    partIndex++
                    escapeChar = true
                    charIndex = -1
                }

                // A positive difference means the domain sorts after this rule, so the search
                // continues past the rule's newline; a negative one narrows the search to below
                // the midpoint.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // On an equal prefix, the unread bytes decide: equal counts give an exact
                    // match, a longer domain sorts after the rule, and a shorter one sorts before
                    // it. For parts ["co","uk"] against rule "co.uk", all 5 bytes match and both
                    // counts are 0, so "co.uk" is returned.
                    val remainingSuffix = publicSuffixLength - matched
                    var remainingDomain = domainParts[partIndex].size - charIndex
                    for (next in partIndex + 1 until domainParts.size) {
                        remainingDomain += domainParts[next].size
                    }
                    if (remainingDomain >= remainingSuffix) {
                        if (remainingDomain <= remainingSuffix) {
                            return String(publicSuffix, start, publicSuffixLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                high = middle
            }

            return null
        }

        @JvmStatic
        fun decodeHex(hexString: String): ByteString {
            // An odd length cannot form whole bytes and is rejected with IllegalArgumentException.
            require(hexString.length % 2 == 0) { "Unexpected hex string: $hexString" }

            val result = ByteArray(hexString.length / 2)
            for (i in result.indices) {
                // The first digit fills the high nibble and the second is added to it, so digits
                // worth 4 and 15 give the byte 79.
                val d1 = HexCodec.decodeHexDigit(hexString[i * 2]) shl 4
                val d2 = HexCodec.decodeHexDigit(hexString[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(s: String): ByteString {
            // Kotlin's `toByteArray()` encodes as UTF-8; the source string is also stored in the
            // result's `utf8` field.
            val result = ByteString(s.toByteArray())
            result.utf8 = s
            return result
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(url: String): HttpConnection {
            // `connect()` runs before wrapping, so DNS or socket failures surface here as
            // IOException. A URL whose connection is not an HttpURLConnection fails the cast.
            var connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connect()
            }
            return HttpConnection(connection)
        }

        @JvmStatic
        fun getFallbackSelection(options: InitialPadding, info: LoadErrorInfo): FallbackSelection? {
            val exception = info.exception as IOException?
            if (exception is HttpStatusException) {
                val responseCode = exception.responseCode
                // Only these HTTP status codes can lead to a fallback; any other status, or any
                // exception that is not HttpStatusException, gives null.
                if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 || responseCode == 500 || responseCode == 503) {
                    // Option 1 is preferred with 300000 ms (five minutes); option 2 follows with
                    // 60000 ms; if neither is available the result is null.
                    if (options.isFallbackAvailable(1)) {
                        return FallbackSelection(1, 300000L)
                    }
                    if (options.isFallbackAvailable(2)) {
                        return FallbackSelection(2, 60000L)
                    }
                    return null
                }
            }
            return null
        }

        @JvmStatic
        fun createLine(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        @JvmStatic
        fun getRetryDelayMs(info: LoadErrorInfo): Long {
            // Timeouts, missing files, connection errors and content errors return the no-retry
            // sentinel at once. Otherwise the cause chain is walked, and an ApiException with
            // reason 2008 anywhere in it also stops retries.
            var cause: Throwable? = info.exception as IOException?
            if (cause !is NetworkTimeout && cause !is FileNotFoundException && cause !is ConnectionException
                && cause !is ContentException) {
                while (true) {
                    if (cause == null) {
                        // Reaching the end of the chain gives a linear backoff: errorCount 1 gives
                        // 0 ms, 3 gives 2000 ms, and 7 or more is capped at 5000 ms.
                        return Math.min((info.errorCount - 1) * 1000, 5000).toLong()
                    }
                    if (cause is ApiException && cause.reason == 2008) {
                        break
                    }
                    cause = cause.cause
                }
            }
            // Sentinel meaning the load is not retried.
            return -9223372036854775807L
        }

        @JvmStatic
        fun toLogPriority(level: Level): Int {
            // Standard level values map as follows: FINEST (300) and FINER (400) become VERBOSE,
            // FINE (500) and CONFIG (700) become DEBUG, INFO (800) becomes INFO, WARNING (900)
            // becomes WARN, and SEVERE (1000) and above become ERROR.
            val value = level.intValue()
            if (value < 800) {
                return if (value < 500) {
                    Log.VERBOSE
                } else {
                    Log.DEBUG
                }
            }
            if (value < 900) {
                return Log.INFO
            }
            if (value < 1000) {
                return Log.WARN
            }
            return Log.ERROR
        }
    }

    constructor(flag: Boolean) : this(20)

    /**
     * Type 19 looks up the Wi-Fi service, and every other type looks up the power service, both
     * through the application context.
     */
    constructor(context: Context, type: Int) : this(type) {
        when (type) {
            19 -> {
                val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager
            }
            else -> {
                val powerManager = context.applicationContext.getSystemService("power") as PowerManager
            }
        }
    }

    constructor(range: Range, bounds: Range) : this(12) {
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    private fun idle() {
    }

    private fun skipCallback(callback: Callback) {
    }

    fun isFake(): Boolean {
        // This is true only for instances of the `FakeVariant` subtype.
        return this is FakeVariant
    }

    fun drawEdge(length: Float, center: Float, interpolation: Float, path: EdgePath) {
        // Only a straight segment to (length, 0) is appended to `path`.
        path.lineTo(length, 0.0f)
    }

    fun getMinimumRetryCount(dataType: Int): Int {
        // Data type 7 gets six retries; every other value gets three.
        return if (dataType == 7) 6 else 3
    }

    fun getWeight(font: Any): Int {
        // Any argument that is not a `Meta` throws ClassCastException here, and the same holds in
        // `isItalic`.
        return (font as Meta).weight
    }

    fun isItalic(font: Any): Boolean {
        return (font as Meta).italic
    }

    fun log(level: Level, msg: String) {
        // Type 4 prints to stdout, including messages at Level.OFF; every other type writes to the
        // Android log under the tag "EventBus" and drops OFF.
        when (type) {
            4 -> System.out.println("[" + level + "] " + msg)
            else -> if (level != Level.OFF) {
                Log.println(toLogPriority(level), "EventBus", msg)
            }
        }
    }

    fun logThrowable(level: Level, msg: String, th: Throwable) {
        when (type) {
            4 -> {
                val out = System.out
                out.println("[" + level + "] " + msg)
                th.printStackTrace(out)
            }
            else -> if (level != Level.OFF) {
                // The message and the full stack trace are joined by a newline into a single log
                // entry.
                Log.println(toLogPriority(level), "EventBus", LineFormat.builderOf(msg, "\n").append(Log.getStackTraceString(th)).toString())
            }
        }
    }

    @Throws(MediaDrmException::class)
    override fun openSession(): ByteArray {
        // Opening a session always fails with MediaDrmException. The other DRM members throw
        // IllegalStateException, except `closeSession`, which does nothing.
        throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    }

    override fun getProvisionRequest(): ProvisionRequest {
        throw IllegalStateException()
    }

    override fun provideProvisionResponse(response: ByteArray) {
        throw IllegalStateException()
    }

    override fun getKeyStatus(sessionId: ByteArray): Map<String, String> {
        throw IllegalStateException()
    }

    override fun closeSession(sessionId: ByteArray) {
    }

    override fun provideKeyResponse(sessionId: ByteArray, response: ByteArray): ByteArray {
        throw IllegalStateException()
    }

    override fun requiresSecureDecoder(mimeType: String, sessionId: ByteArray): Boolean {
        throw IllegalStateException()
    }

    override fun isSeekable(position: Float): Boolean {
        return false
    }

    /**
     * The result has one slot per group. Null or empty groups stay null, a single-track group gets
     * a fixed selection, and larger groups get an adaptive selection that uses the override stored
     * for that index.
     */
    fun createTrackSelections(groups: Array<TrackGroupInfo?>, bandwidth: BandwidthMeter): Array<TrackSelection?> {
        val overrides = AdaptiveSelection.collectOverrides(groups)
        val selections = arrayOfNulls<TrackSelection>(groups.size)
        for (i in groups.indices) {
            val group = groups[i]
            if (group != null) {
                val length = group.tracks.size
                if (length != 0) {
                    if (length == 1) {
                        val trackArray = intArrayOf(group.tracks[0])
                        val trackType = group.type
                        val format = group.format
                        selections[i] = FixedTrackSelection(format, trackArray)
                    } else {
                        val trackOverride = overrides.get(i) as TrackOverride?
                        val adaptiveSelection = AdaptiveSelection(group.format, group.tracks, group.type, bandwidth, 10000, 25000L, 25000L, 1279, 719, 0.7f, 0.75f, trackOverride, Clock.DEFAULT)
                        selections[i] = adaptiveSelection
                    }
                }
            }
        }
        return selections
    }

    override fun createCrypto(sessionId: ByteArray): ParseResult {
        throw IllegalStateException()
    }

    override fun createDecoder(): Decoder {
        throw IllegalStateException("not implemented")
    }

    @Throws(IOException::class)
    override fun refresh() {
        // `codepointsLock` is held across the check and the update, so two concurrent callers
        // cannot both record a start time; only the first call sets `haveOffsets`, and every later
        // call returns early.
        synchronized(SingleUseCodepointIterator.codepointsLock) {
            synchronized(SingleUseCodepointIterator.callbackLock) {
                if (SingleUseCodepointIterator.haveOffsets) {
                    return
                }
            }

            val currentTime = SingleUseCodepointIterator.currentTimeMs()
            synchronized(SingleUseCodepointIterator.callbackLock) {
                SingleUseCodepointIterator.timestampOfProcessingBegunMs = currentTime
                SingleUseCodepointIterator.haveOffsets = true
            }
        }
    }

    override fun requestKeys(requestData: ByteArray, schemeData: List<*>, keyType: Int, responseData: HashMap<String, String>): KeyRequest {
        throw IllegalStateException()
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
        initialPadding: InitialPadding
    ): WindowInsetsCompat {
        // The insets are added to the values already held in `initialPadding`, which is mutated,
        // and the sums are applied to the view.
        initialPadding.bottom += insets.systemWindowInsetBottom

        val isRtl: Boolean = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val paddingLeft: Int = insets.systemWindowInsetLeft
        val paddingRight: Int = insets.systemWindowInsetRight
        // `setPaddingRelative` takes start and end, so in RTL the left and right insets swap: with
        // a left inset of 10 and a right inset of 30, start grows by 30 and end by 10.
        initialPadding.left += if (isRtl) paddingRight else paddingLeft
        initialPadding.right += if (isRtl) paddingLeft else paddingRight

        v.setPaddingRelative(initialPadding.left, initialPadding.top, initialPadding.right, initialPadding.bottom)

        return insets
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun restoreKeys(sessionId: ByteArray, response: ByteArray) {
        throw IllegalStateException()
    }

    override fun close() {
    }

    override fun getDefaultVolume(): Float {
        return 0.0f
    }

    override fun setListener(listener: Listener) {
    }

    override fun getAudioSessionId(): Int {
        return 1
    }

    override fun readyToPlay() {
        // Only type 28 accepts this call; every other type throws UnsupportedOperationException.
        // `setCallback` and `createSurface` follow the same rule, and type 28 gets a DummyOutput
        // from `createSurface`.
        when (type) {
            28 -> return
            else -> throw UnsupportedOperationException()
        }
    }

    override fun getVolume(): Float {
        return 1.0f
    }

    override fun setCallback(callback: Callback) {
        return when (type) {
            28 -> {}
            else -> throw UnsupportedOperationException()
        }
    }

    override fun createSurface(width: Int, height: Int): TrackOutput {
        return when (type) {
            28 -> DummyOutput()
            else -> throw UnsupportedOperationException()
        }
    }

    override fun adjustTime(si: Long): Long {
        // Timestamps pass through unchanged.
        return si
    }

    override fun applySpeed(speed: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun get(): Any {
        // Types 9, 10 and 11 return fixed values. Type 13 returns a new ThreadFactoryImpl(1) on
        // each call, and every other type returns a new ThreadFactoryImpl(0).
        return when (type) {
            9 -> "com.google.android.datatransport.events"
            10 -> TransportKeys.DEFAULT
            11 -> Tags.DEFAULT
            13 -> ThreadFactoryImpl(1)
            else -> ThreadFactoryImpl(0)
        }
    }
}
