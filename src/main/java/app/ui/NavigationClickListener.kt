package app.ui

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.network.callbacks.EmptyResponseCallback
import com.obberen.app.R
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.fragments.HomeFragment
import app.api.ApiClient

class NavigationClickListener(
  private val fragment: HomeFragment,
  private val action: Int): View.OnClickListener {

  override fun onClick(v: View?) {
    // Action 0 navigates, action 1 clears watched data (continue-watching "clear"), 2 and 3 open the
    // genre and country lists (genre and country "see more"), and any other value opens the actor
    // list (popular stars "see more").
    when(action) {
      0 -> NavHostFragment.findNavController(fragment).navigate(R.id.viewAllLibBtn, null)
      // The empty argument is sent as is, and the response is handled through the home fragment's
      // view model.
      1 -> ApiClient.createApiServices().clearWatchedData("")
        .enqueue(EmptyResponseCallback(fragment.mViewModel))
      2, 3 -> fragment.run {
        GenreAndCountryListActivity.endPoint = if (action == 2) "all_genre" else "all_country"
        startActivity(Intent(mContext, GenreAndCountryListActivity::class.java))
      }
      else -> fragment.run {
        startActivity(Intent(mContext, ActorListActivity::class.java))
      }
    }
  }


}
