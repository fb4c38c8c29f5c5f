package app.ui

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.network.callbacks.ClearContinueWatchingCallback
import com.obberen.app.R
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.fragments.HomeFragment
import app.api.ApiClient

/** The home tab's header links: "see all" of featured live TV (0) and of popular stars (2), and "clear" of continue watching (1). */
class HomeClickListener(
  private val fragment: HomeFragment,
  private val action: Int): View.OnClickListener {

  /**
   * The clicked view is not used; the action fixed at construction decides what happens.
   */
  override fun onClick(v: View?) {
    // Action 0 navigates, action 1 clears watched data, and any other value opens the actor list.
    when(action) {
      // Navigates with no arguments, so the destination must not require any.
      0 -> {
        // NavHostFragment.findNavController(fragment):
        // Walks up the parents, taking the first NavHostFragment found either directly or as a
        // primary navigation fragment.
        // If no NavHostFragment is found, the search falls back to the fragment's view. A
        // view-less dialog fragment uses its window's decor view instead, and throws if there is
        // none.
        NavHostFragment.findNavController(fragment).navigate(R.id.viewAllLibBtn, null)
      }
      // The empty argument is sent as is, and the response is handled through the home fragment's
      // view model.
      1 -> ApiClient.createApiServices().clearWatchedData("")
        .enqueue(ClearContinueWatchingCallback(fragment.mViewModel))
      else -> fragment.run {
        // Inside run, mContext and startActivity are the fragment's own members; the actor list is
        // started without extras.
        startActivity(Intent(mContext, ActorListActivity::class.java))
      }
    }
  }


}
