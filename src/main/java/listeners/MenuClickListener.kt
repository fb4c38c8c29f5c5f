package listeners

import com.obberen.app.models.MenuVO

interface MenuClickListener {
    /**
     * Every implementer must provide this one; the switch callback has an empty default.
     */
    fun onMenuClick(menu: MenuVO)

    /** A menu row's switch was toggled (settings rows); rows without a switch never call it. */
    fun onMenuCheckedChange(id: Int, checked: Boolean) {}
}
