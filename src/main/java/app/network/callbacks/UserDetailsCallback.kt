/*
 * Handles the user-details reply for MainActivity, which it reaches through holder.activityRef. On
 * code "000", the user is saved to shared preferences as JSON and read back into the activity. The
 * drawer menu list is then rebuilt and bound to DrawerMenuAdapter. An expiry dialog opens when
 * remainingDays is 0, and today's date is stored under "active_view_date". Code "047" asks the
 * activity to show a version update prompt, while codes "100", "101" and "1001" and unknown codes
 * show nothing. A non-2xx reply with an error body, or a transport failure, goes to onErrorMessage
 * with "500".
 */
package app.network.callbacks

import android.util.Log
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.activities.MainActivity
import app.list.adapters.DrawerMenuAdapter
import com.obberen.app.models.MenuVO
import com.obberen.app.models.UserVO
import com.obberen.app.network.responseJsonPraser.JsonCatchParser
import com.obberen.app.network.responses.LoginResponse
import com.obberen.app.listeners.PrefsHelper
import dialogs.ExpireAccountDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UserDetailsCallback(val holder: MainViewModel) : Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        if (response.isSuccessful) {

            // The body is forced non-null, so a 2xx reply with an empty body throws here before
            // any branch runs.
            val cf = (response.body()!! as LoginResponse)

            when (cf.responseCode) {

                "000" -> {
                    val llb = holder.activityRef!! as MainActivity

                    val prefs = PrefsHelper.prefs()
                    val gson = Gson()
                    // The user is stored as JSON under "obberen_m_user" and read back at once, so
                    // llb.user holds the stored copy rather than cf.data itself.
                    val userJson = gson.toJson(cf.data!!)
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the getString just below already sees this JSON.
                    prefs.edit()
                        .putString("obberen_m_user", userJson)
                        .apply()

                    // Retrieve and use the saved data
                    val userRawJson: String? = prefs.getString("obberen_m_user", "")
                    // If the key reads back as the "" default, user is set to null and no parsing
                    // is tried.
                    llb.user = if (userRawJson == "") null else gson.fromJson(userRawJson, UserVO::class.java)

                    // The list is cleared first, so a second "000" reply rebuilds the drawer
                    // instead of appending a second copy of every entry.
                    llb.menuItems.clear()

                    // Entries are added in display order, and their ids are not sequential: 1, 2,
                    // 3, 4, 15, then 12 when allowed, then 13, 14 and 5 through 11. That makes 14
                    // items, or 15 with the adult entry.
                    llb.menuItems.add(
                        MenuVO(
                            id = 1,
                            typeDrawable = R.drawable.i_movie_card,
                            title = llb.resources.getString(R.string.movie),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 2,
                            typeDrawable = R.drawable.i_tv_show_card,
                            title = llb.resources.getString(R.string.tv_show),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 3,
                            typeDrawable = R.drawable.i_search,
                            title = llb.resources.getString(R.string.search_title),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 4,
                            typeDrawable = R.drawable.i_hotel_icon_card,
                            title = llb.resources.getString(R.string.title_category),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 15,
                            typeDrawable = R.drawable.i_hotel_icon_card,
                            title = llb.resources.getString(R.string.title_live_sport),
                        )
                    )

                    // The adult entry needs both a parsed user and the "adult" preference set to
                    // true; a missing preference counts as false.
                    if (llb.user != null && PrefsHelper.prefs().getBoolean("adult", false)) {
                        llb.menuItems.add(
                            MenuVO(
                                id = 12,
                                typeDrawable = R.drawable.i_adult,
                                title = llb.resources.getString(R.string.title_adult),
                            )
                        )
                    }

                    llb.menuItems.add(
                        MenuVO(
                            id = 13,
                            typeDrawable = R.drawable.i_tv_show_card,
                            title = llb.resources.getString(R.string.purchase_movie),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 14,
                            typeDrawable = R.drawable.i_search,
                            title = llb.resources.getString(R.string.purchase_episode),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 5,
                            typeDrawable = R.drawable.i_genre,
                            title = llb.resources.getString(R.string.title_recently),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 6,
                            typeDrawable = R.drawable.i_heart_ico,
                            title = llb.resources.getString(R.string.title_fav),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 7,
                            typeDrawable = R.drawable.i_movie_card_item,
                            title = llb.resources.getString(R.string.purchase),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 8,
                            typeDrawable = R.drawable.i_account,
                            title = llb.resources.getString(R.string.title_broadcast),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 9,
                            typeDrawable = R.drawable.i_settings,
                            title = llb.resources.getString(R.string.title_episode),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 10,
                            typeDrawable = R.drawable.i_info,
                            title = llb.resources.getString(R.string.title_about),
                        )
                    )

                    llb.menuItems.add(
                        MenuVO(
                            id = 11,
                            typeDrawable = R.drawable.i_logout,
                            title = llb.resources.getString(R.string.title_logout),
                        )
                    )

                    // The adapter is attached to the RecyclerView first, and the rebuilt menuItems
                    // are passed to it two lines below.
                    llb.binding.content.recyclerView.adapter = llb.menuAdapter.value as DrawerMenuAdapter
                    // The version label is the app_version string with a fixed literal appended.
                    llb.binding.content.versionText.text = llb.resources.getString(R.string.app_version) + "2.1.1"

                    (llb.menuAdapter.value as DrawerMenuAdapter).setItems(llb.menuItems)

                    val user: UserVO? = cf.data
                    // remainingDays is read from cf.data rather than from llb.user, and a null
                    // cf.data would already have thrown at the toJson call above.
                    val isExpire = user!!.remainingDays

                    // Only an exact 0 opens the dialog; null or any other count, including a
                    // negative one, does not.
                    if (isExpire != null && isExpire == 0) {
                        val dialog = ExpireAccountDialog(llb, cf.data!!.expireMessage.toString())
                        dialog.show(llb.supportFragmentManager, "expire_account")
                    }

                    val date = Calendar.getInstance().time
                    // The pattern is fixed to year-month-day with an English locale, so the stored
                    // text does not change with the device language.
                    val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    val dateString = dateFormatter.format(date)

                    // The stored value is the device's own date at the moment this reply was
                    // handled, not a time taken from the server.
                    PrefsHelper.prefs().edit()
                        .putString("active_view_date", dateString).apply()
                }

                "100" -> {
                    // Even though the branch only reads values, the !! on responseMessage still
                    // throws when the message is null.
                    val llb = holder.activityRef!!
                    // Values are only read here, nothing is shown
                    cf.responseMessage!!
                    cf.responseCode
                }

                "101" -> {
                    // In this callback, code "101" reports nothing, and a null error list skips
                    // the branch entirely.
                    try {
                        if (cf.error != null) {
                            if (cf.error!!.size > 0) {
                                Log.e("ERROR_RESPONSE1", cf.error!![0].fieldCode.toString())
                                val llb = holder.activityRef!!
                                // Values are only read here, nothing is shown
                                cf.error!![0].errorMessage
                                cf.error!![0].fieldCode
                            } else {
                                Log.e("ERROR_RESPONSE4", "gg")
                                val llb = holder.activityRef!!
                                cf.responseMessage
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                "1001" -> {
                    val llb = holder.activityRef!!
                    // Values are only read here, nothing is shown
                    cf.responseMessage!!
                    cf.responseCode
                }

                "047" -> {
                    // The update prompt shows with or without an error list; it only uses
                    // responseMessage and playStoreUrl.
                    try {
                        if (cf.error != null) {
                            val llb = holder.activityRef!! as MainActivity
                            // A null playStoreUrl reaches the prompt as the text "null", because
                            // toString is called on the nullable value.
                            llb.showVersionUpdate(cf.responseMessage.toString(), cf.playStoreUrl.toString())
                        } else (holder.activityRef!! as MainActivity).showVersionUpdate(cf.responseMessage.toString(), cf.playStoreUrl.toString())
                    } catch (e: Exception) {
                    }

                }

                else -> {
                    // Unknown codes only log and read response.message(), so the user sees
                    // nothing.
                    Log.e("ERROR_RESPONSE2", "gg")
                    val llb = holder.activityRef!!
                    val message: String = response.message()
                }
            }
        } else {
            // Here, only non-2xx replies with an error body, and transport failures, surface an
            // error to the user.
            if (response.errorBody() != null) {
                Log.e("ERROR_RESPONSE3", "gg")
                val llb = holder.activityRef!! as MainActivity
                val error: String =
                    JsonCatchParser.getApiErrorJsonData(response.errorBody()!!.string())
                // The parsed error text is always tagged "500", whatever HTTP status the reply
                // carried.
                llb.onErrorMessage(error, "500")

            }
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        val llb = holder.activityRef!! as MainActivity
        // Every transport failure gets the same fixed text, whatever t holds.
        llb.onErrorMessage("Please Check Your Network", "500")

    }
}
