/*
 * Exposes a BufferedSource as a java.io.InputStream. Reads from a plain Buffer use only the bytes
 * it already holds. For a RealBufferedSource, each read first fails with "closed" once the source
 * is closed. If its internal buffer is empty, it then refills that buffer with up to 8192 bytes
 * from the upstream source, and returns -1 when that refill reports end of stream. close forwards
 * only in the RealBufferedSource case, and a Buffer needs nothing released.
 */
package app.io

import java.io.IOException
import java.io.InputStream

/**
 * type 0 reads straight from a [Buffer]; other types read from a [RealBufferedSource].
 */
class SourceInputStream(
    @JvmField val source: BufferedSource,
    @JvmField val type: Int
) : InputStream() {

    private fun noOp() {}

    override fun available(): Int {
        // Sizes are Long, so the count is capped at Int.MAX_VALUE. A buffer holding 3000000000
        // bytes reports 2147483647. Only bytes already buffered are counted, never what upstream
        // could still supply.
        val maxInt = 2147483647L
        if (this.type != 0) {
            val realBufferedSource = this.source as RealBufferedSource
            if (realBufferedSource.closed) {
                throw IOException("closed")
            }
            return Math.min(realBufferedSource.buffer.size, maxInt).toInt()
        }
        val size = (this.source as Buffer).size
        return Math.min(size, maxInt).toInt()
    }


    override fun close() {
        if (type != 0) {
            val realBufferedSource: RealBufferedSource = source as RealBufferedSource
            realBufferedSource.close()
        }
    }


    override fun read(): Int {
        if (type != 0) {
            val realBufferedSource = source as RealBufferedSource
            if (realBufferedSource.closed) {
                throw IOException("closed")
            }
            // One refill is tried only when the buffer is empty, so -1 means both the buffer and
            // upstream are exhausted.
            val exhausted = realBufferedSource.buffer.size == 0L &&
                    realBufferedSource.source.read(realBufferedSource.buffer, 8192L) == -1L
            if (exhausted) {
                return -1
            } else {
                // Masking with 255 maps a signed byte into 0..255, so a data byte of -1 comes back
                // as 255 and is never confused with end of stream.
                return realBufferedSource.buffer.readByte().toInt() and 255
            }
        } else {
            val buffer = source as Buffer
            if (buffer.size > 0) {
                return buffer.readByte().toInt() and 255
            } else {
                return -1
            }
        }
    }

    override fun toString(): String {
        if (type != 0) {
            return (source as RealBufferedSource).toString() + ".inputStream()"
        }
        return (source as Buffer).toString() + ".inputStream()"
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (type != 0) {
            val realBufferedSource: RealBufferedSource = source as RealBufferedSource
            if (realBufferedSource.closed) {
                throw IOException("closed")
            }
            // Arguments are checked before any refill, so bad offsets fail without pulling bytes
            // from upstream.
            com.bumptech.glide.OffsetChecks.checkOffsetAndCount(b.size.toLong(), off.toLong(), len.toLong())

            if (realBufferedSource.buffer.size == 0L &&
                realBufferedSource.source.read(
                    realBufferedSource.buffer,
                    8192L
                ) == -1L
            ) {
                return -1
            } else return realBufferedSource.buffer.read(b, off, len)
        } else {
            return (source as Buffer).read(b, off, len)
        }
    }
}
