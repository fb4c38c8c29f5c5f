/*
 * Builds one list adapter per call for one of several screens: invoke chooses a branch by kind,
 * casts target to that branch's screen type, creates the adapter, wires the screen into it and
 * returns it as Any?. A target of the wrong type, or null, makes the cast throw. Kinds 11, 16, 17
 * and 19 have no branch of their own.
 */
package app.nav.setup

import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.activities.LiveSportListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.activities.MyAccountActivity
import com.obberen.app.activities.RecentWatchListActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.fragments.LiveTvFragment

import app.list.adapters.SwitchRowAdapter
import app.list.adapters.ImageTextRowAdapter
import app.list.adapters.CardTextAdapter
import app.list.adapters.ImageTextPairAdapter
import app.list.adapters.CastCrewAdapter
import app.list.adapters.FilmAdapter
import app.list.adapters.GenreAndCountryAdapter
import app.list.adapters.DrawerMenuAdapter
import app.list.adapters.ThumbnailCardAdapter
import app.list.adapters.RecyclerRowAdapter
import app.list.adapters.TwoImageRowAdapter
import dialogs.VideoQualityDialog
import app.ui.MovieListFragment

/**
 * Builds a lazily created value; [kind] selects what is built from [target].
 */
public class LazyInitializer(val target: Any?, val kind: Int) : () -> Any?{

    /**
     * Nothing is cached here, so each call returns a new adapter instance and two calls give two
     * distinct adapters.
     */
    override fun invoke(): Any? {
        // Any kind with no branch below, negatives included, falls to the else branch and casts to
        // LiveTvFragment.
        when(kind){
            // Kind 6 sets listener rather than callback, and it is the only branch that fills in
            // the adapter's lists.
            6->return run{
                val target=target as ActorListActivity
                val adapter=CastCrewAdapter()
                adapter.listener=target
                // allItems and visibleItems get separate empty lists, so adding to one leaves the
                // other unchanged.
                adapter.allItems= arrayListOf()
                adapter.visibleItems= arrayListOf()
                adapter
            }
            7->return run{
                // Kinds 7, 13 and 20 hand the screen to the adapter's constructor instead of
                // setting a property afterwards.
                val target=target as GenreAndCountryListActivity
                GenreAndCountryAdapter(target)
            }
            8->return run{
                val target=target as LiveSportListActivity
                val adapter=ThumbnailCardAdapter()
                adapter.callback=target
                adapter
            }
            9->return run{
                val target=target as MainActivity
                val adapter=DrawerMenuAdapter()
                adapter.callback=target
                adapter
            }
            10->return run{
                val target=target as MoreFilterActivity
                val adapter=CardTextAdapter()
                adapter.callback=target
                adapter
            }
            12->return run{
                val target=target as MyAccountActivity
                val adapter=ImageTextPairAdapter()
                adapter.callback=target
                adapter
            }
            13->return run{
                val target=target as RecentWatchListActivity
                // FilmAdapter is built from a RecentWatchListActivity here and from a
                // MovieListFragment under kind 20.
                FilmAdapter(target)
            }
            14->return run{
                val target=target as SelectPlayerActivity
                val adapter=ImageTextRowAdapter()
                adapter.callback=target
                adapter
            }
            15->return run{
                val target=target as SettingActivity
                val adapter=SwitchRowAdapter()
                adapter.callback=target
                adapter
            }
            18->return run{
                val target=target as VideoQualityDialog
                val adapter=TwoImageRowAdapter()
                // This reads the dialog's listener once, at build time, so the adapter does not
                // see a listener assigned to the dialog later.
                adapter.callback=target.listener
                adapter
            }
            20->return run{
                val target=target as MovieListFragment
                FilmAdapter(target)
            }
            else->return run{
                // Kinds 11 or 16, for example, arrive here and need a LiveTvFragment target.
                val target=target as LiveTvFragment
                val adapter=RecyclerRowAdapter()
                adapter.callback=target
                adapter
            }
        }
    }
}
