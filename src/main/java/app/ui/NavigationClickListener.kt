package app.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.network.callbacks.EmptyResponseCallback
import com.obberen.app.R
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.fragments.HomeFragment
import navigation.NavigationController
import navigationutils.NavigationFinder
import network.ApiClient

class NavigationClickListener(
  private val fragment: HomeFragment,
  private val action: Int): View.OnClickListener {

  override fun onClick(v: View?) {
    // Action 0 navigates, action 1 clears watched data, and any other value opens the actor list.
    when(action) {
      0 -> {
        var parentFragment: Fragment? = fragment
        var navController: NavigationController? =
          null
        // Walks up the parents, taking the first NavHostFragment found either directly or as a
        // primary navigation fragment.
        while (parentFragment != null) {
          if (parentFragment is NavHostFragment) {
            navController = (parentFragment as NavHostFragment).Z()
            break
          } else {
            val primaryNavFragment =
              parentFragment.v().x
            if (primaryNavFragment is NavHostFragment) {
              navController = primaryNavFragment.Z()
              break
            }
          } // Else, there may be an intermediate NavHostFragment
          parentFragment = parentFragment.F
        }
        // If no NavHostFragment is found, the search falls back to the fragment's view. A
        // view-less dialog fragment uses its window's decor view instead, and throws if there is
        // none.
        if (navController == null) {
          // Try looking for one associated with the fragment's view or its dialog's window
          val fragmentView = fragment.P
          navController = if (fragmentView != null) {
            NavigationFinder.findNavigationController(fragmentView)
          } else {
            val dialog = (fragment as? DialogFragment)?.r0

            val view = dialog?.window?.decorView
              ?: throw IllegalStateException("Fragment $fragment does not have a NavController set")
            NavigationFinder.findNavigationController(view)
          }
        }
        navController!!.navigate(R.id.viewAllLibBtn, null)
      }
      // The empty argument is sent as is, and the response is handled through the home fragment's
      // view model.
      1 -> ApiClient.api().clearWatchedData("")
        .enqueue(EmptyResponseCallback(fragment.mViewModel))
      else -> fragment.run {
        X(Intent(mContext, ActorListActivity::class.java))
      }
    }
  }


}
