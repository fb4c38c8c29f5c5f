/*
 * Wraps a function as a lifecycle Observer that passes each value to it; equality and hash code
 * both follow the wrapped function.
 */
package app.lifecycle

import androidx.lifecycle.Observer

class FunctionObserver(
    val handler: (Any?) -> Unit
) : Observer<Any?> {

    override fun onChanged(value: Any?) = handler(value)

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionObserver && handler == other.handler

    override fun hashCode(): Int = handler.hashCode()
}
