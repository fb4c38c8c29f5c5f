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

    override fun invoke(): Any? {
        // Any kind with no branch below, negatives included, falls to the else branch and casts to
        // LiveTvFragment.
        when(kind){
            6->return run{
                val target=target as ActorListActivity
                val r=CastCrewAdapter()
                r.listener=target
                // Both lists start empty and separate, so filtering visibleItems leaves allItems
                // intact.
                r.allItems= arrayListOf()
                r.visibleItems= arrayListOf()
                r
            }
            7->return run{
                val target=target as GenreAndCountryListActivity
                GenreAndCountryAdapter(target)
            }
            8->return run{
                val target=target as LiveSportListActivity
                val r=ThumbnailCardAdapter()
                r.callback=target
                r
            }
            9->return run{
                val target=target as MainActivity
                val r=DrawerMenuAdapter()
                r.callback=target
                r
            }
            10->return run{
                val target=target as MoreFilterActivity
                val r=CardTextAdapter()
                r.callback=target
                r
            }
            12->return run{
                val target=target as MyAccountActivity
                val r=ImageTextPairAdapter()
                r.callback=target
                r
            }
            13->return run{
                val target=target as RecentWatchListActivity
                FilmAdapter(target)
            }
            14->return run{
                val target=target as SelectPlayerActivity
                val r=ImageTextRowAdapter()
                r.callback=target
                r
            }
            15->return run{
                val target=target as SettingActivity
                val r=SwitchRowAdapter()
                r.callback=target
                r
            }
            18->return run{
                val target=target as VideoQualityDialog
                val r=TwoImageRowAdapter()
                r.callback=target.listener
                r
            }
            20->return run{
                val target=target as MovieListFragment
                FilmAdapter(target)
            }
            else->return run{
                val target=target as LiveTvFragment
                val r=RecyclerRowAdapter()
                r.callback=target
                r
            }
        }
    }
}
