/*
 * Plain holder pairing a filter category id and name with an icon value.
 */
package com.obberen.app.models

data class FilterCategoryVO(
    var id: Int = 0,
    var icon: Int = 0,
    var name: String = ""
)
