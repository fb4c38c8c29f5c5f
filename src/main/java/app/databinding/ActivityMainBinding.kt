package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.obberen.app.R

/**
 * Hand-written binding of activity_main (MainActivity): the drawer, the toolbar, the tab host and
 * the bottom navigation.
 */
class ActivityMainBinding(val root: DrawerLayout) {
    /**
     * The root is itself the drawer, so drawerLayout and root are the same object.
     */
    val drawerLayout: DrawerLayout = root
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val themeIcon: ImageView = root.findViewById(R.id.theme_icon)
    /** Opens search (MainClickListener 0). */
    val searchToggle: View = root.findViewById(R.id.search_toggle)
    /** Opens the drawer (MainClickListener 1). */
    val menuToggle: View = root.findViewById(R.id.menu_toggle)
    val navView: BottomNavigationView = root.findViewById(R.id.nav_view)
    /**
     * The drawer rows and version text are looked up under navigation_view, which must be a
     * NavigationView.
     */
    val content = NavDrawerBinding(root.findViewById(R.id.navigation_view))

    companion object {
        // The cast requires activity_main's root tag to be a DrawerLayout; any other root throws
        // ClassCastException here.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout)
    }
}

/**
 * The drawer panel of activity_main: the menu rows and the version text.
 */
class NavDrawerBinding(val navigationView: NavigationView) {
    /**
     * Searched inside the NavigationView, so these ids must sit in the drawer, not the main
     * screen.
     */
    val recyclerView: RecyclerView = navigationView.findViewById(R.id.drawer_list)
    val versionText: TextView = navigationView.findViewById(R.id.version_text)
}
