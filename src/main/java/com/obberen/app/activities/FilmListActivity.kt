package com.obberen.app.activities

import android.os.Bundle
import app.databinding.ToolbarBinding
import app.listeners.BaseActivity
import app.ui.MovieListFragment
import com.obberen.app.R
import com.obberen.app.listeners.PrefsHelper

/**
 * A MovieListFragment as a screen of its own: the adult list (MainActivity), the films of a star
 * (MovieDetailActivity), a genre, a country or a home section's "see all" (HomeFragment).
 * Callers set the static fields before starting it.
 */
class FilmListActivity : BaseActivity() {

    companion object {
        /** The argument key MovieListFragment reads its end point under, "film_type". */
        var filmType = "film_type"
        /**
         * Empty until a caller sets it; it is put into the arguments under the filmType key.
         */
        var endPoint = ""
        /** The star, genre or country of a "content_by_..." end point; null for the others. */
        var actorId: Int? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_film_list)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar_layout))
        toolbar.toolbar.setNavigationOnClickListener {
            finish()
        }
        // Dark mode counts as on when the preference was never stored.
        val isDark = PrefsHelper.prefs().getBoolean("dark_mode", true)
        toolbar.themeIcon.setImageResource(if (isDark) R.drawable.ic_theme else R.drawable.ic_theme_un)
        // A re-created screen gets its list back from the FragmentManager, with its arguments.
        if (savedInstanceState == null) {
            val arguments = Bundle()
            // The key is filmType's current value, so it must stay what MovieListFragment reads.
            arguments.putString(filmType, endPoint)
            // "actor" is added only when actorId is non-null; static fields keep their value
            // between starts, so each caller sets it.
            actorId?.let { arguments.putInt("actor", it) }
            val movieListFragment = MovieListFragment()
            movieListFragment.arguments = arguments
            // replace leaves exactly one list in the container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.film_list_container, movieListFragment)
                .commit()
        }
    }
}
