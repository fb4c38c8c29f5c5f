/*
 * Moves bytes, flushes and closes to a target in one of two ways, chosen by type. For an
 * OutputStream target, write2 drains the Buffer one segment at a time into the stream, checks the
 * Timeout before each piece, and recycles emptied segments into SegmentPool. For an AsyncTimeout
 * target, each call runs between enter() and exit() around the delegate Sink. A timeout seen at
 * exit becomes the exception from newTimeoutException. write2 splits large writes into chunks of
 * about 64 KiB, so each chunk gets its own timeout window.
 */
package app.io

import java.io.IOException
import java.io.OutputStream

/**
 * type 0: target is an [AsyncTimeout] guarding the [Sink] in delegate.
 * Other types: target is an [OutputStream], delegate its [Timeout].
 */
class SinkWrapper(
    @JvmField val type: Int,
    @JvmField val target: Any,
    @JvmField val delegate: Any
) : Sink {

    override fun write2(source: Buffer, byteCount: Long) {
        var typeFace = byteCount
        if (this.type != 0) {
            // Checks byteCount against the bytes the buffer holds, so the loop below never asks
            // for more segments than the buffer has.
            com.bumptech.glide.OffsetChecks.checkOffsetAndCount(source.size, 0L, typeFace)
            while (typeFace > 0) {
                (this.delegate as Timeout).throwIfReached()
                val head = source.head!!
                // Copies at most what the head segment can still read. For example, with pos 100,
                // limit 8192 and 10000 requested, 8092 bytes go out, the segment is popped, and
                // the next pass copies 1908.
                val toCopy = Math.min(typeFace, (head.limit - head.pos).toLong()).toInt()
                (this.target as OutputStream).write(head.data, head.pos, toCopy)
                // pos and size move forward only after the stream accepts the bytes. If the write
                // throws, the buffer still holds the unsent data.
                head.pos += toCopy
                val copied = toCopy.toLong()
                source.size -= copied
                // A fully read segment is unlinked and returned to the pool. A partly read one
                // stays as head for the next pass.
                if (head.pos == head.limit) {
                    source.head = head.pop()
                    SegmentPool.recycle(head)
                }
                typeFace -= copied
            }
            return
        }
        com.bumptech.glide.OffsetChecks.checkOffsetAndCount(source.size, 0L, typeFace)
        while (typeFace > 0) {
            // Collect whole segments up to 64 KiB, or the rest of the requested bytes
            var tail = 0L
            val head2 = source.head
            var tail2 = head2!!
            // Adds up whole segments until the total reaches 64 KiB, or stops early at the
            // requested count. With 8192-byte segments and 100000 requested, the first chunk is
            // 65536 and the second is 34464. Segments of other sizes can make a chunk a little
            // larger than 65536.
            while (tail < 65536L) {
                tail += (tail2.limit - tail2.pos).toLong()
                if (tail >= typeFace) {
                    tail = typeFace
                    break
                }
                tail2 = tail2.next!!
            }
            val sink = this.delegate as Sink
            val asyncTimeout = this.target as AsyncTimeout
            // enter() starts the watchdog before the write. exit() reports whether it fired. On an
            // IOException, a fired timeout wraps that exception.
            asyncTimeout.enter()
            var throwOnTimeout = false
            try {
                sink.write2(source, tail)
                throwOnTimeout = true
            } catch (e: IOException) {
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(e)
                }
                throw e
            } finally {
                // throwOnTimeout is set only after the delegate returns normally. So a timeout
                // that fired during a completed write still fails the call, and an exception
                // already in flight is not replaced here.
                if (asyncTimeout.exit() && throwOnTimeout) {
                    throw asyncTimeout.newTimeoutException(null)
                }
            }
            // Only the chunk just written is subtracted, so the outer loop repeats until every
            // requested byte is handed to the delegate.
            typeFace -= tail
        }
    }

    override fun flush() {
        if (this.type != 0) {
            (this.target as OutputStream).flush()
            return
        }
        val sink = this.delegate as Sink
        val asyncTimeout = this.target as AsyncTimeout
        // Flush uses the same enter/exit bracket as write2, so a slow flush can time out in the
        // same way.
        asyncTimeout.enter()
        var throwOnTimeout = false
        try {
            sink.flush()
            throwOnTimeout = true
        } catch (e: IOException) {
            if (asyncTimeout.exit()) {
                throw asyncTimeout.newTimeoutException(e)
            }
            throw e
        } finally {
            if (asyncTimeout.exit() && throwOnTimeout) {
                throw asyncTimeout.newTimeoutException(null)
            }
        }
    }

    override fun close() {
        if (this.type != 0) {
            (this.target as OutputStream).close()
            return
        }
        val sink = this.delegate as Sink
        val asyncTimeout = this.target as AsyncTimeout
        // Close is bracketed by the timeout too, and a timeout during a successful close still
        // throws.
        asyncTimeout.enter()
        var throwOnTimeout = false
        try {
            sink.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            if (asyncTimeout.exit()) {
                throw asyncTimeout.newTimeoutException(e)
            }
            throw e
        } finally {
            if (asyncTimeout.exit() && throwOnTimeout) {
                throw asyncTimeout.newTimeoutException(null)
            }
        }
    }

    /**
     * Type 0 returns the AsyncTimeout itself, so any deadline set on it is the one that enter()
     * and exit() apply.
     */
    override fun timeout(): Timeout {
        if (this.type != 0) {
            return this.delegate as Timeout
        }
        var target = this.target
        return target as AsyncTimeout
    }

    override fun toString(): String {
        val s: String
        if (this.type != 0) {
            s = "sink(${this.target as OutputStream})"
        } else {
            s = "AsyncTimeout.sink(${this.delegate as Sink})"
        }
        return s
    }
}
