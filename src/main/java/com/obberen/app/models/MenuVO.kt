/*
 * Describes one menu entry by an id, an icon int, a name, an optional description and a selected
 * flag.
 */
package com.obberen.app.models

class MenuVO {
    var id: Int = 0
    var icon: Int = 0
    var name: String? = null
    var desc: String? = null
    var isSelected: Boolean = false
    /**
     * Every argument has a default, so MenuVO() gives id 0, icon 0, null texts and not selected.
     */
    constructor(id: Int = 0, icon: Int = 0, name: String? = null, desc: String? = null, isSelected: Boolean = false) {
        this.id = id
        this.icon = icon
        this.name = name
        this.desc = desc
        this.isSelected = isSelected
    }

    /** A drawer row: its id, icon and title. */
    constructor(id: Int = 0, typeDrawable: Int, title: String?) : this(id, typeDrawable, title, null, false)
}
