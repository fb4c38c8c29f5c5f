/*
 * Several unrelated roles share this class, chosen by the constructor that sets type. Type 0 is a
 * growable bit set in which each holder keeps 64 bits in bits, and indexes past 63 go to a chained
 * holder in delegate that is created when needed. Other roles forward interface calls to delegate,
 * shifting positions or chunk-index times by the offset in bits. Type 8 reads header lines, and
 * rethrowIfExpired keeps an exception with a deadline. Calling a method of another role casts
 * delegate to a type it may not hold, which fails with ClassCastException.
 */
package app.scroll

import android.os.SystemClock
import java.io.EOFException
import java.io.IOException

/**
 * Multi-purpose holder whose behaviour depends on [type]: a chained 64-bit set (type 0),
 * an offset-shifting wrapper around an input or chunk index, a single cue list
 * and a header line reader (type 8).
 */
class BitmaskInputWrapper : D2.h_2, V1.l_2, V1.m_2, v2.j {
    @JvmField
    val type: Int

    /**
     * Its meaning depends on the role: 64 set bits, a position offset, a cue time, a header byte
     * budget or a deadline in milliseconds.
     */
    @JvmField
    var bits: Long = 0L

    @JvmField
    var delegate: Any? = null

    constructor(bits: Long, delegate: Any?, type: Int) {
        this.type = type
        this.bits = bits
        this.delegate = delegate
    }

    /**
     * Sets the same fields as the constructor above; only the argument order differs.
     */
    constructor(delegate: Any?, bits: Long, type: Int) {
        this.type = type
        this.delegate = delegate
        this.bits = bits
    }

    constructor(from: m3.a_2?) {
        type = 9
        com.google.android.gms.common.internal.K_2.i(from)
        delegate = from
    }

    /**
     * The 262144-byte budget is shared by all the lines that one readHeaders call reads, not
     * applied to each line.
     */
    constructor(from: E5.i) {
        type = 8
        delegate = from
        // remaining number of bytes allowed for header lines
        bits = 262144L
    }

    constructor(from: V1.h_2, startOffset: Long) {
        type = 4
        delegate = from
        Q2.a_2.g(from.d >= startOffset)
        bits = startOffset
    }

    /**
     * Every type starts with bits at 0, since the field's initializer is 0L; the branch only skips
     * a redundant assignment for type 2.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            2 -> {}
            else -> bits = 0L
        }
    }

    /**
     * Index i maps to bit i here when under 64, otherwise to bit i-64 of the chained holder; e.g.
     * setBit(130) sets bit 2 of the third holder.
     */
    fun setBit(i: Int) {
        if (i >= 64) {
            ensureDelegate()
            (delegate as BitmaskInputWrapper).setBit(i - 64)
        } else {
            bits = bits or (1L shl i)
        }
    }

    /**
     * Clearing past 63 with no chained holder does nothing, because those bits already read as
     * false.
     */
    fun clearBit(i: Int) {
        if (i >= 64) {
            (delegate as BitmaskInputWrapper?)?.clearBit(i - 64)
        } else {
            bits = bits and (1L shl i).inv()
        }
    }

    /**
     * Reading past 63 creates chained holders as a side effect.
     */
    fun getBit(i: Int): Boolean {
        if (i >= 64) {
            ensureDelegate()
            return (delegate as BitmaskInputWrapper).getBit(i - 64)
        }
        return (bits and (1L shl i)) != 0L
    }

    /**
     * Shifts the bits at i and above up by one and writes newVal at i, carrying the old bit 63
     * into the next holder; e.g. 0b1011 with insertBit(1, false) gives 0b10101.
     */
    fun insertBit(i: Int, newVal: Boolean) {
        if (i >= 64) {
            ensureDelegate()
            (delegate as BitmaskInputWrapper).insertBit(i - 64, newVal)
            return
        }
        val hasOverflow = (bits and Long.MIN_VALUE) != 0L
        val upperMaskBits = (1L shl i) - 1
        bits = (bits and upperMaskBits) or ((bits and upperMaskBits.inv()) shl 1)
        if (newVal) {
            setBit(i)
        } else {
            clearBit(i)
        }
        // The carry is passed on when an existing chained holder is present even if it is 0,
        // because that holder's bits must shift up too.
        if (hasOverflow || delegate != null) {
            ensureDelegate()
            (delegate as BitmaskInputWrapper).insertBit(0, hasOverflow)
        }
    }

    /**
     * Returns whether bit i was set, then pulls bit 0 of the chained holder into bit 63, so the
     * whole chain shifts down by one.
     */
    fun removeBit(i: Int): Boolean {
        if (i >= 64) {
            ensureDelegate()
            return (delegate as BitmaskInputWrapper).removeBit(i - 64)
        }
        val wasSet = (bits and (1L shl i)) != 0L
        bits = bits and (1L shl i).inv()
        val shiftMask = (1L shl i) - 1
        // Bit i was just cleared, so the rotation moves a zero into bit 63, which is then set only
        // from the chained holder.
        bits = (bits and shiftMask) or (bits and shiftMask.inv()).rotateRight(1)
        (delegate as BitmaskInputWrapper?)?.let { wrapper ->
            if (wrapper.getBit(0)) {
                setBit(63)
            }
            wrapper.removeBit(0)
        }
        return wasSet
    }

    fun clear() {
        bits = 0L
        (delegate as BitmaskInputWrapper?)?.clear()
    }

    /**
     * Counts the set bits below index i across the chain; e.g. with 0b1101, rank(3) masks to 0b101
     * and returns 2.
     */
    fun rank(i: Int): Int {
        (delegate as BitmaskInputWrapper?)?.let { wrapper ->
            return if (i < 64) {
                val mask = (1L shl i) - 1
                (bits and mask).countOneBits()
            } else {
                bits.countOneBits() + wrapper.rank(i - 64)
            }
        }
        // With no chained holder, any i of 64 or more counts all bits here.
        return if (i >= 64) {
            bits.countOneBits()
        } else {
            val mask = (1L shl i) - 1
            (bits and mask).countOneBits()
        }
    }

    fun ensureDelegate() {
        if (delegate == null) {
            delegate = BitmaskInputWrapper(0)
        }
    }

    override fun f() {
        (delegate as V1.m_2).f()
    }

    override fun B(segmentNum: Long, periodDurationUs: Long): Long {
        return (delegate as V1.f_2).a.toLong()
    }

    /**
     * The segment number is truncated to Int to index the chunk index's e array, and the offset in
     * bits is subtracted from the value found there.
     */
    override fun c(segmentNum: Long): Long {
        return (delegate as V1.f_2).e[segmentNum.toInt()] - bits
    }

    /**
     * Returns 0 only while timeUs is before the cue time in bits, and -1 otherwise.
     */
    override fun e(timeUs: Long): Int {
        return if (bits > timeUs) 0 else -1
    }

    override fun I(): Int {
        return 1
    }

    override fun m(segmentNum: Long, periodDurationUs: Long): Long {
        return 0
    }

    override fun g(segmentNum: Long, periodDurationUs: Long): Long {
        return (delegate as V1.f_2).d[segmentNum.toInt()]
    }

    override fun o(segmentNum: Long, periodDurationUs: Long): Long {
        return Long.MIN_VALUE + 1
    }

    override fun s(): Boolean {
        return true
    }

    override fun p(segmentNum: Long): w2.j {
        val i = segmentNum.toInt()
        val chunkIndex = delegate as V1.f_2
        return w2.j(null, chunkIndex.c[i], chunkIndex.b[i].toLong())
    }

    /**
     * Times at or after bits select the list in delegate; earlier times get a fixed shared value.
     */
    override fun x(timeUs: Long): List<*> {
        return if (timeUs >= bits) {
            (delegate as l4.J_2)
        } else {
            l4.e0_2.e
        }
    }

    /**
     * Only index 0 passes the check, and its time is bits.
     */
    override fun l(index: Int): Long {
        Q2.a_2.g(index == 0)
        return bits
    }

    override fun w(): Long {
        return 0
    }

    override fun z(periodDurationUs: Long): Long {
        return (delegate as V1.f_2).a.toLong()
    }

    /**
     * Adds the offset back before searching the e array, undoing the subtraction made in c.
     */
    override fun a(timeUs: Long, periodDurationUs: Long): Long {
        val adjustedTime = timeUs + bits
        return Q2.G_2.f((delegate as V1.f_2).e, adjustedTime, true).toLong()
    }

    /**
     * The delegate receives a wrapper built from this object and the seek map, not the seek map
     * itself.
     */
    override fun t(seekMap: V1.u_2) {
        val bitmaskListener = a2.c_2(this, seekMap)
        (delegate as V1.m_2).t(bitmaskListener)
    }

    override fun v(id: Int, type: Int): V1.x_2 {
        return (delegate as V1.m_2).v(id, type)
    }

    @Throws(IOException::class)
    override fun F(length: Int) {
        (delegate as V1.l_2).F(length)
    }

    @Throws(IOException::class)
    override fun r(length: Int) {
        (delegate as V1.l_2).r(length)
    }

    @Throws(IOException::class)
    override fun E(buffer: ByteArray, offset: Int, length: Int) {
        (delegate as V1.l_2).E(buffer, offset, length)
    }

    @Throws(IOException::class)
    override fun A(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as V1.l_2).A(buffer, offset, length, allowEndOfInput)
    }

    override fun q() {
        (delegate as V1.l_2).q()
    }

    @Throws(IOException::class)
    override fun readFully(buffer: ByteArray, offset: Int, length: Int) {
        (delegate as V1.l_2).readFully(buffer, offset, length)
    }

    @Throws(IOException::class)
    override fun h(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as V1.l_2).h(buffer, offset, length, allowEndOfInput)
    }

    /**
     * Positions are shifted down by bits; e.g. a delegate position of 1500 with an offset of 1000
     * reads as 500.
     */
    override fun C(): Long {
        return (delegate as V1.l_2).C() - bits
    }

    override fun H(): Long {
        return (delegate as V1.l_2).H() - bits
    }

    override fun k(): Long {
        return (delegate as V1.l_2).k() - bits
    }

    @Throws(IOException::class)
    override fun G(buffer: ByteArray, offset: Int, length: Int): Int {
        return (delegate as V1.l_2).G(buffer, offset, length)
    }

    /**
     * Reads lines until an empty one, each limited by the remaining budget in bits, which shrinks
     * by every line's length. A line splits at its first colon after index 0; a lone leading colon
     * or no colon at all gives an empty name.
     */
    @Throws(EOFException::class)
    fun readHeaders(): p5.q_2 {
        val httpHeaders = p5.p_2()
        while (true) {
            val line = (delegate as E5.i).z(bits)
            bits -= line.length.toLong()
            if (line.length == 0) {
                return httpHeaders.c()
            }
            val endIndex = line.indexOf(':', 1)
            if (endIndex != -1) {
                httpHeaders.b(line.substring(0, endIndex), line.substring(endIndex + 1))
            } else if (line[0] == ':') {
                httpHeaders.b("", line.substring(1))
            } else {
                httpHeaders.b("", line)
            }
        }
    }

    /**
     * The first exception is stored with a deadline 100 ms later on the elapsed-realtime clock.
     * Later calls before the deadline drop their exception; the first call at or after it adds its
     * exception as suppressed, throws the stored one and resets the state.
     */
    fun rethrowIfExpired(e: Exception) {
        val closedTime = SystemClock.elapsedRealtime()
        if (delegate == null) {
            delegate = e
            bits = closedTime + 100
        }
        if (closedTime >= bits) {
            if (delegate != e) {
                (delegate as Exception).addSuppressed(e)
            }
            val toThrow = delegate as Exception?
            delegate = null
            toThrow?.let { throw it }
        }
    }

    /**
     * Only type 0 prints its bits, with the chained holders' text first and joined by "xx".
     */
    override fun toString(): String {
        if (type != 0) {
            return super.toString()
        }
        return if (delegate == null) {
            java.lang.Long.toBinaryString(bits)
        } else {
            delegate.toString() + "xx" + java.lang.Long.toBinaryString(bits)
        }
    }
}
