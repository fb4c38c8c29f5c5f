/*
 * Holds a suspended call's saved values and resume label; invokeSuspend stores the incoming
 * result, flags label and passes itself to owner.a.
 */
package app.nav.setup

import M4.d_2
import O4.c_2
import Y.A_2
import Y.I_2

public class SuspendContinuation(val owner: A_2, continuation: d_2<Any?>?) : c_2(continuation) {
    var spilled0: Any? = null
    var spilled1: Any? = null
    var spilled2: Any? = null
    var ref: kotlin.jvm.internal.r_2? = null
    var store: I_2? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits, e.g. label 1 becomes -2147483647.
        label = label or Int.MIN_VALUE
        return owner.a(null, this)
    }
}
