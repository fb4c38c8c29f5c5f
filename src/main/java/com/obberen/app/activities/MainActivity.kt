/*
 * Runs the app's main screen: a drawer, a toolbar and a bottom-navigation host. onCreate reads the
 * saved user from the "obberen_m" preferences. With no user it opens LoginActivity and finishes;
 * otherwise it may open a movie stored by a notification. It then wires the view model,
 * navigation, notification permission, toolbar, theme icon and click handlers. onResume asks the
 * view model for fresh user data on each return to the foreground. Drawer rows arrive in
 * onMenuClick, which either switches tabs or sets static fields on another activity before
 * starting it.
 */
package com.obberen.app.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.network.callbacks.MainActivityRef
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.obberen.app.R
import com.obberen.app.listeners.PrefsHelper
import com.obberen.app.models.FilmVO
import com.obberen.app.models.MenuVO
import com.obberen.app.models.UserVO
import app.listeners.BaseActivity
import app.listeners.MainClickListener
import app.listeners.MainStartupListener
import app.databinding.ActivityMainBinding
import dialogs.ExpireAccountDialog
import app.nav.setup.LazyInitializer
import listeners.MenuClickListener
import listeners.MessageListener
import listeners.ThemeListener
import app.network.callbacks.MainViewModel
import app.network.callbacks.UserDetailsCallback

/**
 * Serves as its own menu, message and theme listener and as the view model's activity reference,
 * so drawer rows, the theme switch and network callbacks all call back into this instance.
 */
class MainActivity : BaseActivity(), MenuClickListener, MessageListener, ThemeListener,
    MainActivityRef {

    lateinit var binding: ActivityMainBinding

    val menuItems = ArrayList<Any>()

    /**
     * Kotlin's lazy delegate builds the adapter on the first read of menuAdapter.value, not when
     * the activity is constructed.
     */
    val menuAdapter = lazy(LazyInitializer(this, 9))

    var user: UserVO? = null

    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    var deviceToken = ""

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var mViewModel: MainViewModel

    /**
     * Closes the drawer first, then sets the process-wide night mode and stores the choice under
     * "dark_mode". onCreate and menu id 11 read that key later, both defaulting to true when it is
     * absent.
     */
    override fun setDarkMode(enabled: Boolean) {

        binding.drawerLayout.closeDrawers()

        if (enabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
            .edit().putBoolean("dark_mode", enabled)?.apply()
    }

    override fun onSuccessMessage(message: String, detail: String?) {
    }

    override fun onErrorMessage(message: String?, detail: String?) {
    }

    override fun showVersionUpdate(name: String?, msg: String?) {
        // The dialog is shown through the fragment manager under the "version_update" tag.
        ExpireAccountDialog(name, msg).show(supportFragmentManager, "version_update")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The token request is asynchronous, so MainStartupListener receives the result after
        // onCreate has moved on.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(MainStartupListener(this))

        val userJson =
            PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                .getString("obberen_m_user", "")
        // A missing key yields the "" default, which maps to null and so to the login branch
        // below.
        val savedUser = if (userJson == "") null else Gson().fromJson(userJson, UserVO::class.java)

        if (savedUser == null) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            // The movie is handed over through MovieDetailActivity's static mfilmVO rather than
            // intent extras, so it must be assigned before startActivity.
            if (intent.getStringExtra("from_noti") == "notification") {
                // Open the movie stored by the notification
                val movieJson =
                    PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                        .getString("noti_store_movie", "")
                val movie = if (movieJson == "") null else Gson().fromJson(movieJson, FilmVO::class.java)
                if (movie != null) {
                    MovieDetailActivity.mfilmVO = movie
                    startActivity(Intent(this, MovieDetailActivity::class.java))
                }
            }
        }


        // The provider scopes the view model to this activity, and activityRef is reassigned on
        // every create so it points at the current instance.
        mViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        mViewModel.activityRef = this

        // Setup Navigation Component with Bottom Navigation
        setupBottomNavigation()

        binding.content.navigationView.itemIconTintList = null

        // Create a request launcher for the notification permission
        if (Build.VERSION.SDK_INT > 32) {
            requestPermissionLauncher =
                registerForActivityResult(ActivityResultContracts.RequestPermission(), MainStartupListener(this))

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

            }
        }

        applyToolbar()
        binding.toolbar.title = ""
        binding.toolbar.subtitle = ""
        // Apply saved theme to icon
        val isDark =
            PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                .getBoolean("dark_mode", true)

        binding.themeIcon.setImageResource(if (isDark) R.drawable.ic_theme else R.drawable.ic_theme_un)

        // supportActionBar is non-null only because applyToolbar already installed the toolbar, so
        // these calls must stay after it.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The window title would replace the cleared toolbar title once the activity is created.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // MainClickListener takes an index; 0 is used for the search toggle and 1 for the menu
        // toggle.
        binding.searchToggle.setOnClickListener(MainClickListener(this, 0))
        binding.menuToggle.setOnClickListener(MainClickListener(this, 1))

        onBackPressedDispatcher.addCallback(this, ExitCallback(this))
    }

    /**
     * Inflates the navigation graph and sets it explicitly with null start arguments. NavigationUI
     * ties each bottom-nav item id to the matching destination, which is why setting
     * selectedItemId in onMenuClick navigates.
     */
    private fun setupBottomNavigation() {
        val navView: BottomNavigationView = binding.navView
        // Keep the icons' own colors
        navView.itemIconTintList = null
        // Get the NavController from the NavHostFragment
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

        val navController = navHostFragment.navController

        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.mobile_navigation)

        navController.setGraph(
                graph, null)

        NavigationUI.setupWithNavController(navView, navController)

    }

    private fun applyToolbar() {
        setSupportActionBar(binding.toolbar)
    }


    override fun onMenuCheckedChange(index: Int, isOn: Boolean) {

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first. UserDetailsCallback receives the view model to
        // handle the response.
        mViewModel.getUserData().enqueue(UserDetailsCallback(mViewModel))
    }


    override fun onMenuClick(item: MenuVO) {
        binding.drawerLayout.closeDrawers()
        when (item.id) {
            // Ids 1 to 5 switch bottom-navigation tabs instead of starting activities; 11 flips the
            // theme (its row's switch forwards here), and any unlisted id falls through to the toast.
            1 -> binding.navView.selectedItemId = R.id.nav_latest
            2 -> binding.navView.selectedItemId = R.id.nav_top_23
            3 -> binding.navView.selectedItemId = R.id.nav_top_24
            4 -> binding.navView.selectedItemId = R.id.nav_top_22
            5 -> binding.navView.selectedItemId = R.id.nav_categories
            6 -> {
                // GenreAndCountryListActivity reads its static endPoint when it starts, so ids 6
                // and 7 share one screen and differ only in this value.
                GenreAndCountryListActivity.endPoint = "all_genre"
                startActivity(Intent(this, GenreAndCountryListActivity::class.java))
            }

            7 -> {
                GenreAndCountryListActivity.endPoint = "all_country"
                startActivity(Intent(this, GenreAndCountryListActivity::class.java))
            }

            8 -> startActivity(Intent(this, MyAccountActivity::class.java))
            9 -> startActivity(Intent(this, SettingActivity::class.java))
            10 -> {
                val message = getString(R.string.sure_logout)
                // This overload takes the activity itself plus the logout question, unlike the
                // name-and-message form used for version updates.
                ExpireAccountDialog(this, message).show(supportFragmentManager, "logout")
            }
            // Inverts the stored flag. For example, with no key saved, the read gives true and
            // this calls setDarkMode(false).
            11 -> setDarkMode(!PrefsHelper.prefs().getBoolean("dark_mode", true))

            12 -> {
                FilmListActivity.filmType = "film_type"
                FilmListActivity.endPoint = "adults"
                // These static fields outlive earlier launches, so actorId is reset to null so
                // that no earlier value carries over.
                FilmListActivity.actorId = null
                startActivity(Intent(this, FilmListActivity::class.java))
            }

            13 -> {
                // Ids 13 and 14 open the same list and differ only in the filter string set before
                // launch.
                RecentWatchListActivity.filter = "0"
                startActivity(Intent(this, RecentWatchListActivity::class.java))
            }

            14 -> {
                RecentWatchListActivity.filter = "1"
                startActivity(Intent(this, RecentWatchListActivity::class.java))
            }

            15 -> startActivity(Intent(this, LiveSportListActivity::class.java))
            else -> Toast.makeText(this, "Coming Soon.....", Toast.LENGTH_SHORT).show()
        }
    }

}
