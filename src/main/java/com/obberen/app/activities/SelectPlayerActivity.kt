/*
 * Shows a list of external player choices and marks the one whose id matches the stored default
 * player. onCreate inflates and binds the views by hand, sets the toolbar icon from the stored
 * dark-mode flag, then fills the adapter with rows. A caller sets the companion fields before
 * starting the activity, and showFirstItem decides whether the row with id 4 is included.
 */
package com.obberen.app.activities

import app.list.adapters.ImageTextRowAdapter
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.listeners.BaseActivity
import app.nav.setup.LazyInitializer
import app.databinding.SelectPlayerBinding
import com.obberen.app.R
import com.obberen.app.models.MenuVO
import com.obberen.app.models.PlayFilmVO
import listeners.PlayerSelectListener
import app.databinding.ToolbarActionBinding

class SelectPlayerActivity : BaseActivity(), PlayerSelectListener {

    /**
     * The adapter is built on first access, which is when onCreate attaches it to the list. The
     * cast throws if the initializer returns any other type.
     */
    val lazyAdapter by lazy { LazyInitializer(this, 14)() as ImageTextRowAdapter }
    val menuItems = ArrayList<MenuVO>()

    lateinit var binding: SelectPlayerBinding

    companion object {
        /**
         * This is static and read only in onCreate, so it keeps whatever value the last caller
         * set.
         */
        var showFirstItem = false
        lateinit var selectedFilm: PlayFilmVO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Views are bound by hand; the first missing one fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_select_player, null, false)
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar_layout) ?: throw missingView(view, R.id.toolbar_layout)
        val toolbarBinding = ToolbarActionBinding.bind(toolbarView)
        val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.player_list) as RecyclerView? ?: throw missingView(view, R.id.player_list)
        val layout = view as ConstraintLayout
        binding = SelectPlayerBinding(layout, toolbarBinding, recyclerView)
        setContentView(layout)

        binding.toolbar.mainView.setNavigationOnClickListener { finish() }

        val pref = getSharedPreferences("obberen_m", MODE_PRIVATE)
        val isDarkMode = pref.getBoolean("dark_mode", true)

        if (isDarkMode) {
            binding.toolbar.actionView.setImageResource(R.drawable.night)
        } else {
            binding.toolbar.actionView.setImageResource(R.drawable.day)
        }

        binding.recyclerView.adapter = lazyAdapter

        menuItems.clear()

        // The stored value must parse as an integer, because toInt below throws otherwise. For
        // example, with nothing stored the default is "4"; if showFirstItem is false, no row has
        // id 4, so no row is selected.
        val defaultPlayer = pref.getString("default_player", "4")!!

        if (showFirstItem)
            menuItems.add(MenuVO(4, R.drawable.pay_m4vm, resources.getString(R.string.obberen_player), ""))

        menuItems.add(MenuVO(1, R.drawable.paid, resources.getString(R.string.paid_vlc_player), ""))
        menuItems.add(MenuVO(2, R.drawable.free, resources.getString(R.string.free_player_1), ""))
        menuItems.add(MenuVO(3, R.drawable.mx, resources.getString(R.string.mx_player), ""))

        menuItems.forEach {
            it.isSelected = it.id == defaultPlayer.toInt()
        }
        lazyAdapter.setItems(menuItems)

    }

}
