/*
 * Shows all stars in a three-column grid. onCreate wires the adapter, the search field and the
 * clear button. It then registers the screen in ActorListViewModel, shows the progress bar and
 * queues the actor list request. ActorResponseCallback reports back through that view model, and
 * the screen answers with hideLoading or showError. A tap on a star reaches onCastClick, which
 * sets FilmListActivity's static fields and then starts that screen.
 */
package com.obberen.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ApiClient
import app.databinding.ActivityActorListBinding
import app.list.adapters.CastCrewAdapter
import app.listeners.ActionClickListener
import app.listeners.BaseActivity
import listeners.CastActionListener
import app.listeners.QueryTextWatcher
import app.nav.setup.LazyInitializer
import app.network.callbacks.ActorListViewModel
import app.network.callbacks.ActorResponseCallback
import com.obberen.app.R
import com.obberen.app.models.CastCrewVO

/**
 * The list of stars (home tab's cast "see all"), filtered by name as the user types
 * (QueryTextWatcher kind 0, cleared by ActionClickListener kind 0); a tap opens the star's films.
 */
class ActorListActivity : BaseActivity(), CastActionListener {

    lateinit var binding: ActivityActorListBinding
    lateinit var mViewModel: ActorListViewModel
    /**
     * Built by LazyInitializer kind 6 on first access, which is onCreate, when the adapter is
     * attached to the grid.
     */
    val actorAdapter by lazy { LazyInitializer(this, 6)() as CastCrewAdapter }
    /**
     * The full star list, empty until the response arrives; the typed filter works from it.
     */
    var actors: List<CastCrewVO> = ArrayList()
    /** True until the first keystroke fills the adapter's lists from [actors]. */
    var initialLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActorListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = actorAdapter
        binding.searchBar.searchEditText.addTextChangedListener(QueryTextWatcher(this, 0))
        binding.searchBar.clearButton.setOnClickListener(ActionClickListener(0, binding.searchBar, this))

        mViewModel = ViewModelProvider(this)[ActorListViewModel::class.java]
        // Set before the request is queued, so the callback can find this screen when the response
        // arrives.
        mViewModel.activity = this

        // Stays visible until hideLoading runs, either directly or through showError.
        binding.progressBar.visibility = View.VISIBLE
        ApiClient.createApiServices().getActorList().enqueue(ActorResponseCallback(mViewModel))
    }

    fun hideLoading() {
        binding.progressBar.visibility = View.GONE
    }

    fun showError(message: String, code: String) {
        // The spinner is hidden first, so a failed load does not leave it spinning behind the
        // alert.
        hideLoading()
        showAlertDialog(this, getString(R.string.app_name), message)
    }

    override fun onCastClick(vo: CastCrewVO) {
        // FilmListActivity reads these static fields when it builds its list, so they must be set
        // before startActivity. For example, star id 12 becomes the "actor" argument of the
        // "content_by_star_id" end point.
        FilmListActivity.filmType = "film_type"
        FilmListActivity.endPoint = "content_by_star_id"
        FilmListActivity.actorId = vo.id
        startActivity(Intent(this, FilmListActivity::class.java))
    }
}
