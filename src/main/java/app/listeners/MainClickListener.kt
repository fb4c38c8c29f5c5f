/*
 * Click listener for the main screen: action 0 starts SearchActivity, and every other value opens
 * the navigation drawer at the start edge.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.SearchActivity

class MainClickListener(private val activity: MainActivity, private val actionType: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                activity.startActivity(
                    Intent(activity, SearchActivity::class.java)
                )
            }
            else -> {
                // The cast throws ClassCastException if the binding's root view is not a
                // DrawerLayout.
                val drawer = activity.binding.root as DrawerLayout
                val drawerGravity: Int = GravityCompat.START
                // Throws if no drawer is attached at the start edge
                drawer.openDrawer(drawerGravity)
            }
        }
    }
}
