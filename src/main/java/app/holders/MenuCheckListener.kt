/*
 * Reports a menu toggle to the holder's delegate, cast to MenuClickListener, as this MenuVO's id
 * with the new checked state.
 */
package app.holders

import android.widget.CompoundButton
import com.obberen.app.models.MenuVO
import listeners.MenuClickListener

class MenuCheckListener(private val adapter: MultiTypeHolder, private val menu: MenuVO) : CompoundButton.OnCheckedChangeListener {


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

            (adapter.delegate as MenuClickListener).onMenuCheckedChange(menu.id, isChecked)


    }

}
