/*
 * Gives an OutputStream view of one of two targets, chosen by which constructor runs: a Buffer
 * (type 0) or a FileOutputStream (type 1). Each write and flush checks type and casts target to
 * match. Buffer writes append bytes to the buffer, while file writes and flushes go straight to
 * the stream. close is empty for both targets, so closing this stream leaves the FileOutputStream
 * open.
 */
package app.io

import java.io.FileOutputStream
import java.io.OutputStream

class SinkOutputStream : OutputStream {
    // 0: writes into a Buffer, 1: writes into a FileOutputStream
    @JvmField val type : Int
    @JvmField val target : Any

    constructor(sink2: Buffer) {
        type = 0
        target = sink2
    }

    constructor(fos: FileOutputStream) {
        type = 1
        target = fos
    }

    private fun checkClosed() {}

    private fun doNothing() {}

    private fun noOp() {}

    override fun close() {
    }

    /**
     * A Buffer holds its bytes in memory, so flush only has work to do for the file stream.
     */
    override fun flush() {
        val type2 = type
        if (type2 == 0) {
            return
        }
        (target as FileOutputStream).flush()
    }

    override fun toString(): String {
        var value: String
        if (type != 0) {
            value= super.toString()
        } else {
            // For a Buffer, the text is the buffer's own text with ".outputStream()" appended,
            // while a file target keeps Object's default text.
            value= (target as Buffer).toString() + ".outputStream()"
        }
        return value
    }

    override fun write(b: Int) {
        val type2 = type
        if (type2 == 0) {
            (target as Buffer).writeByte(b)
            return
        }
        (target as FileOutputStream).write(b)
    }

    /**
     * For a Buffer target, java.io.OutputStream.write(b) calls write(b, 0, b.size), which lands in
     * the three-argument override below and so still appends to the Buffer.
     */
    override fun write(b: ByteArray) {
        if (type == 1) {
            (target as FileOutputStream).write(b)
        } else {
            super.write(b)
        }
    }

    override fun write(bytes: ByteArray, off: Int, len: Int) {
        val type2 = type
        if (type2 == 0) {
            (target as Buffer).write(bytes, off, len)
            return
        }
        (target as FileOutputStream).write(bytes, off, len)
    }
}
