package app.nav.setup

import android.app.Application

import androidx.lifecycle.N_2
import androidx.lifecycle.Q_2
import androidx.lifecycle.X_2
import androidx.navigation.fragment.NavHostFragment

import com.obberen.app.activities.ActorListActivity
import com.obberen.app.activities.GenreAndCountryListActivity
import com.obberen.app.activities.LiveSportListActivity
import com.obberen.app.activities.MainActivity
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.activities.MovieListActivity
import com.obberen.app.activities.MyAccountActivity
import com.obberen.app.activities.RecentWatchListActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.activities.SettingActivity
import com.obberen.app.fragments.LiveTvFragment

import java.io.File
import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.X509Certificate

import Y.I_2
import app.list.adapters.SwitchRowAdapter
import app.list.adapters.ImageTextRowAdapter
import app.list.adapters.CardTextAdapter
import app.list.adapters.ImageTextPairAdapter
import app.list.adapters.CastCrewAdapter
import app.list.adapters.FilmAdapter
import app.list.adapters.GenreAndCountryAdapter
import app.list.adapters.SwitchRowViewFactory
import app.list.adapters.ThumbnailCardViewFactory
import app.list.adapters.RecyclerRowViewFactory
import app.list.adapters.TwoImageRowViewFactory
import app.otp.VideoQualityDialog
import app.ui.MovieListFragment
import kotlin.jvm.internal.Lambda

/**
 * Builds a lazily created value; [kind] selects what is built from [target].
 */
public class LazyInitializer(val target: Any?, val kind: Int) : Lambda<Any?>(0), () -> Any?{

    override fun invoke(): Any? {
        // Any kind other than 0 to 20, negatives included, falls to the else branch and casts to
        // LiveTvFragment.
        when(kind){
            0-> return run {
                val target=target as I_2
                val file = target.a_3.invoke() as File
                val dataStorePath = file.absolutePath
                // The path is checked and added under one lock, so two concurrent callers for the
                // same file cannot both pass; the second throws IllegalStateException.
                synchronized(I_2.u) {
                    check(dataStorePath !in I_2.t) {
                        "There are multiple DataStores active for the same file: $file. " +
                                "You should either maintain your DataStore as a singleton or confirm that " +
                                "there is no two DataStore's active on the same file (by confirming that " +
                                "the scope is cancelled)."
                    }
                    I_2.t.add(dataStorePath)
                }

                // The file itself is returned, not its path; the path stays registered in I_2.t.
                return file
            }
            1-> return run {
                val target=target as X_2
                N_2.g(target)
            }
            2->return target
            3->return run{
                val target=target as List<Any>
                target
            }
            4-> return run {
                val target=target as r0.g_2
                // A null or non-Application context yields a null Application rather than failing.
                Q_2(if(target.a==null) null else (target.a!!.applicationContext as? Application),target,target.a())
            }
            5->return run{
                val target=target as r0.z_2
                r0.A_2(target.a,target.u)
            }
            6->return run{
                val target=target as ActorListActivity
                val r=CastCrewAdapter()
                r.delegate=target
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
                val r=ThumbnailCardViewFactory()
                r.viewModel=target
                r
            }
            9->return run{
                val target=target as MainActivity
                val r=SwitchRowViewFactory()
                r.viewModel=target
                r
            }
            10->return run{
                val target=target as MoreFilterActivity
                val r=CardTextAdapter()
                r.viewModel=target
                r
            }
            11->return run{
                val target=target as MovieListActivity
                // Kinds 11, 13 and 20 all build a FilmAdapter, differing only in the owner passed
                // in.
                FilmAdapter(target)
            }
            12->return run{
                val target=target as MyAccountActivity
                val r=ImageTextPairAdapter()
                r.viewModel=target
                r
            }
            13->return run{
                val target=target as RecentWatchListActivity
                FilmAdapter(target)
            }
            14->return run{
                val target=target as SelectPlayerActivity
                val r=ImageTextRowAdapter()
                r.viewModel=target
                r
            }
            15->return run{
                val target=target as SettingActivity
                val r=SwitchRowAdapter()
                r.viewModel=target
                r
            }
            16->return run {
                val viewmodel=target as NavHostFragment
                val context = checkNotNull(viewmodel.s()) { "NavController cannot be created before the fragment is attached" }
                val navController = r0.z_2(context)
                // The shared observer is detached from the previous lifecycle owner before
                // attaching to this fragment, so it never listens to two lifecycles.
                if (viewmodel != navController.n) {
                    val previousOwner = navController.n
                    val observer = navController.r
                    previousOwner?.lifecycle?.b(observer)
                    navController.n = viewmodel
                    viewmodel.Y.a(observer)
                }
                val viewModelStore = viewmodel.viewModelStore
                // The store may only change while the back stack g is empty; replacing it
                // afterwards throws.
                if (navController.o != android.support.v4.media.session.b_2.u(viewModelStore)) {
                    check(navController.g.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                    navController.o = android.support.v4.media.session.b_2.u(viewModelStore)
                }
                val dialogNavigator = t0.d_2(viewmodel.T(), viewmodel.r())
                val navigatorProvider = navController.u
                navigatorProvider.a(dialogNavigator)
                val containerId = viewmodel.G
                // Falls back to the default container view id when none is set
                navigatorProvider.a(t0.k_2(viewmodel.T(), viewmodel.r(), if (containerId == 0 || containerId == -1) 2131362274 else containerId))

                // Restores the navigation state saved with the fragment, if any
                val savedNavController = viewmodel.c0.b.a("android-support-nav:fragment:navControllerState")
                // Saved state is copied in before the graph is set below, so the restored back
                // stack is in place when the graph is applied.
                if (savedNavController != null) {
                    // Without the context class loader, parcelables of app classes in the bundle
                    // cannot be unmarshalled.
                    savedNavController.setClassLoader(context.classLoader)
                    navController.d = savedNavController.getBundle("android-support-nav:controller:navigatorState")
                    navController.e_3 = savedNavController.getParcelableArray("android-support-nav:controller:backStack")
                    val backStackStates = navController.m
                    backStackStates.clear()
                    val destIds = savedNavController.getIntArray("android-support-nav:controller:backStackDestIds")
                    val backStackIds = savedNavController.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Ids are paired by index; a backStackIds list shorter than destIds throws
                    // IndexOutOfBoundsException.
                    if (destIds != null && backStackIds != null) {
                        destIds.forEachIndexed { index, destId ->
                            navController.l[destId] = backStackIds[index]
                        }
                    }
                    savedNavController.getStringArrayList("android-support-nav:controller:backStackStates")?.forEach { id ->
                        val states = savedNavController.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                        if (states != null) {
                            val deque = K4.g_2(states.size)
                            for (state in states) {
                                deque.f(state as r0.i)
                            }
                            backStackStates[id] = deque
                        }
                    }
                    navController.f = savedNavController.getBoolean("android-support-nav:controller:deepLinkHandled")
                }

                // The provider is registered under the same key read above, so the next save lands
                // where this restore reads.
                viewmodel.c0.b.c("android-support-nav:fragment:navControllerState", androidx.activity.e_2(navController, 2))

                // A graph id from saved state overrides whatever the arguments carry.
                viewmodel.c0.b.a("android-support-nav:fragment:graphId")?.let {
                    viewmodel.i0=it.getInt("android-support-nav:fragment:graphId")
                }

                viewmodel.c0.b.c("android-support-nav:fragment:graphId", androidx.activity.e_2(viewmodel, 3))
                val graphId = viewmodel.i0
                val navInflater = navController.B
                // Zero means no graph; if neither saved state nor arguments give one, no graph is
                // set.
                if (graphId != 0) {
                    navController.r(navInflater.value.b(graphId), null)
                } else {
                    val arguments = viewmodel.f
                    val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val startDestinationArgs = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (argumentGraphId != 0) {
                        navController.r(navInflater.value.b(argumentGraphId), startDestinationArgs)
                    }
                }
                return@run navController
            }
            17->return run{
                val target=target as t5.k_2
                // Throws NullPointerException if e is null; any certificate that is not X509
                // throws ClassCastException.
                val certificates=target.e!!.a()
                @Suppress("UNCHECKED_CAST")
                (certificates as Iterable<Certificate>).map { it as X509Certificate }
            }
            18->return run{
                val target=target as VideoQualityDialog
                val r=TwoImageRowViewFactory()
                r.viewModel=target.listener
                r
            }
            19->return run {
                val target=target as w5.r_2
                // An IOException is handed to target.f instead of propagating; the call returns
                // Unit either way.
                try {
                    target.I.t(2, 0, false)
                } catch (e: IOException) {
                    target.f(e)
                }
                Unit
            }
            20->return run{
                val target=target as MovieListFragment
                FilmAdapter(target)
            }
            else->return run{
                val target=target as LiveTvFragment
                val r=RecyclerRowViewFactory()
                r.viewModel=target
                r
            }
        }
    }
}
