/*
 * Relays a compound button's checked change: type 0 treats adapter as a MultiTypeHolder and hands
 * the state to its MenuClickListener delegate; any other type treats it as a Chip and passes both
 * arguments to its s, if set.
 */
package app.holders

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import listeners.MenuClickListener

class CheckChangeListener(private val adapter: Any, private val type: Int) : CompoundButton.OnCheckedChangeListener {


    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {

        when (type) {
            0 -> {
                adapter as MultiTypeHolder
                (adapter.delegate as MenuClickListener).onCheckedChange(p1)
            }
            else -> {
                adapter as Chip
                adapter.s?.onCheckedChanged(p0, p1)
            }
        }
    }

}
