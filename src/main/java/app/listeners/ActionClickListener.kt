/*
 * Routes one click handler to one of nine behaviours chosen by the integer kind, casting target
 * and payload to the types that branch expects. Branches 0 to 2 act on screens directly: clearing
 * the actor search, toggling password masking, or sending a movie request through the API.
 * Branches 3, 5 and 6 forward a clicked item to its adapter's listener, delegate or activity.
 * Branches 4 and 7 open the detail screen by storing a film in MovieDetailActivity.mfilmVO before
 * starting it. Any other kind builds a four-digit code from the OTP dialog and submits it.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.list.adapters.BannerAdapter
import app.list.adapters.CastCrewAdapter
import app.list.adapters.FilmAdapter
import app.list.adapters.GenreAndCountryAdapter
import app.list.adapters.SearchResultAdapter
import app.network.callbacks.AdultVerifyCallback
import app.network.callbacks.MovieRequestCallback
import com.obberen.app.R
import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.LoginActivity
import com.obberen.app.activities.MovieDetailActivity
import com.obberen.app.activities.MovieRequestActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.models.BannerVO
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import app.api.ApiClient
import app.ui.PasswordMaskMethod
import app.databinding.ActivityLoginBinding
import app.databinding.ActivityMovieRequestBinding
import app.databinding.OtpDialogBinding
import app.databinding.SearchBarBinding
import dialogs.ExpireAccountDialog
import com.obberen.app.utils.AppConstants
import com.obberen.app.utils.KeyboardUtil

/**
 * The kind given at construction fixes the branch for every click, and target and payload are cast
 * only inside onClick, so a mismatched pair fails there with a ClassCastException.
 */
class ActionClickListener(
    val kind: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {

            0 -> { // ActorListActivity
                val searchBar = target as SearchBarBinding
                val activity = payload as ActorListActivity

                searchBar.searchEditText.text?.clear()
                searchBar.clearButton.visibility = View.GONE
                // Filters with an empty name so the list follows the now-empty field, since
                // clearing the text here does not go through the search bar's own handling.
                activity.actorAdapter.filterByName("")
            }

            1 -> { // LoginActivity
                val activity = target as LoginActivity
                val loginBinding = payload as ActivityLoginBinding

                val password = loginBinding.passwordInput
                val passwordToggle = loginBinding.passwordToggle

                // When isPasswordMasked is true, a click reveals the password and sets
                // the flag to false. The flag and the visibility icon flip together.
                if (activity.isPasswordMasked) {
                    activity.isPasswordMasked = false
                    password.transformationMethod = null
                    passwordToggle.setImageResource(R.drawable.ic_visibility_off)
                } else {
                    activity.isPasswordMasked = true
                    password.transformationMethod = PasswordMaskMethod
                    passwordToggle.setImageResource(R.drawable.ic_visibility)
                }
                // Moves the cursor after the last character once the display mode changes, e.g. to
                // position 6 for a six-character password.
                password.setSelection(password.length())
            }

            2 -> { // MovieRequestActivity
                val binding = target as ActivityMovieRequestBinding
                val activity = payload as MovieRequestActivity

                // Only a non-empty title is submitted; an empty one puts the no_title error on the
                // field and sends nothing.
                if (binding.titleEditText.text.toString().length > 0) {
                    KeyboardUtil.hideKeyboard(activity,v!!)

                    try {
                        activity.loadingDialog?.show()
                    } catch (e: Exception) {
                    }

                    val title = activity.binding.titleEditText.text.toString()
                    val description = activity.binding.descriptionEditText.text.toString()
                    // enqueue returns at once; the response is handled later by
                    // MovieRequestCallback, which is built with the activity's view model.
                    val callback = MovieRequestCallback(activity.mViewModel)
                    ApiClient.createApiServices().addMovieRequest(title, description).enqueue(callback)
                } else {
                    binding.titleEditText.error = activity.getString(R.string.no_title)
                }
            }

            3 -> { // CastCrewAdapter
                val adapter = target as CastCrewAdapter
                val vo = payload as CastCrewVO
                adapter.listener.onCastClick(vo)
            }

            4 -> { // BannerAdapter
                val adapter = target as BannerAdapter
                val bannerMovie = payload as BannerVO

                val fragment = adapter.fragment
                val actionType = bannerMovie.actionType

                // Only an actionType of exactly "movie" responds; any other value, null included,
                // makes the click do nothing.
                if (actionType == "movie") {
                    val film = FilmVO().apply {
                        videosId = bannerMovie.id
                        isTvSeries = bannerMovie.isTvseries
                    }

                    val context = fragment.mContext
                    // The film reaches the detail screen through the static mfilmVO field, not the
                    // Intent, so it must be set before startActivity.
                    MovieDetailActivity.mfilmVO = film
                    fragment.startActivity(Intent(context, MovieDetailActivity::class.java))
                }
            }

            5 -> { // FilmAdapter
                val adapter = target as FilmAdapter
                val vo = payload as FilmVO
                adapter.delegate.onMovieClick(vo)

            }

            6 -> { // GenreAndCountryAdapter
                val adapter = target as GenreAndCountryAdapter
                val vo = payload as GenreAndCountryVO
                adapter.activity.onGenreClick(vo)
            }

            7 -> { // SearchResultAdapter
                val adapter = target as SearchResultAdapter
                val film = payload as FilmVO

                val activity = adapter.activity
                // Same static hand-off as the banner branch, but the whole FilmVO from the search
                // result is passed unchanged.
                MovieDetailActivity.mfilmVO = film
                activity.startActivity(Intent(activity, MovieDetailActivity::class.java))

            }

            else -> { // ExpireAccountDialog
                val expireDialog = target as ExpireAccountDialog
                val activityBinding = payload as OtpDialogBinding
                // Starting from "" makes each digit field's text append as a string, so boxes
                // holding 1, 2, 3 and 4 give "1234" and any empty box shortens the code.
                expireDialog.otpCode = "" + activityBinding.digit1.text + activityBinding.digit2.text + activityBinding.digit3.text + activityBinding.digit4.text
                // Only a four-character code is submitted; a shorter one shows a toast, though
                // otpCode still keeps the partial value.
                if (expireDialog.otpCode!!.length == 4) {
                    val view = expireDialog.settingActivity as SettingActivity

                    try {
                        view.loadingDialog?.show()
                    } catch (e: Exception) {
                    }

                    val callback = AdultVerifyCallback(view.mViewModel)
                    val userId: String? = view.user?.userId
                    ApiClient.createApiServices().requestAdult(AppConstants.apiKey, expireDialog.otpCode!!, userId!!).enqueue(callback)
                    // loading is set as soon as the call is enqueued, not when it completes.
                    view.loading = true
                } else {
                    Toast.makeText(expireDialog.binding.cardView.context, "Please enter verify code!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
