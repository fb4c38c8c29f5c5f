/*
 * A read-only account screen. onCreate sets up a vertical list and reads the stored user JSON from
 * the app's preferences. It parses that JSON with Gson and shows five rows through
 * ImageTextPairAdapter. No request is made, so the rows do not change after onCreate, and taps on
 * them do nothing.
 */
package com.obberen.app.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ActivityListBinding
import app.list.adapters.ImageTextPairAdapter
import app.listeners.BaseActivity
import listeners.MenuClickListener
import app.nav.setup.LazyInitializer
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.MenuVO
import com.obberen.app.models.UserVO

/**
 * The signed-in user's account details (drawer id 8), read from the stored user: one row each
 * for name, phone, email, plan and expiry.
 */
class MyAccountActivity : BaseActivity(), MenuClickListener {

    lateinit var binding: ActivityListBinding
    /**
     * Built by LazyInitializer kind 12 on first access, when onCreate attaches it to the list.
     */
    val adapter by lazy { LazyInitializer(this, 12)() as ImageTextPairAdapter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = getString(R.string.title_broadcast)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Nothing loads from the network here, so the progress bar is hidden at once.
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        val userJson = PrefsHelper.prefs().getString("obberen_m_user", "")
        // A missing or empty "obberen_m_user" entry gives a default UserVO instead of parsing, so
        // the rows still appear and show its default values.
        val user = if (userJson.isNullOrEmpty()) UserVO() else Gson().fromJson(userJson, UserVO::class.java)
        // Ids 1 to 5 follow the row order; onMenuClick ignores them, because the rows only display
        // information.
        adapter.setItems(
            listOf(
                MenuVO(1, R.drawable.information, getString(R.string.account_name), user.userName),
                MenuVO(2, R.drawable.information, getString(R.string.account_phone), user.phone),
                MenuVO(3, R.drawable.information, getString(R.string.account_email), user.email),
                MenuVO(4, R.drawable.wishlist, getString(R.string.account_plan), user.planName),
                MenuVO(5, R.drawable.request_one, getString(R.string.account_expiry), user.expireDate)
            )
        )
    }

    /** The rows are information only. */
    override fun onMenuClick(menu: MenuVO) {
    }
}
