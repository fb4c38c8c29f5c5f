/*
 * Inflates the movie detail screen and collects the toolbar include, the loading placeholder, the
 * scrolling content and every text, image, button and list of the detail into one constructor
 * call. The toolbar and shimmer includes get their own bindings, and each of these binds from the
 * root of its include. Each other field is a direct lookup by id in the inflated view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.obberen.app.R
import com.obberen.app.widgets.ShowMoreTextView

/**
 * Binding of activity_movie_detail.xml.
 */
class ActivityMovieDetailBinding(
    val root: View,
    val toolbarLayout: MovieDetailToolbarBinding,
    val shimmerLayout: MovieDetailShimmerBinding,
    val scrollContent: NestedScrollView,
    val ivPoster: AppCompatImageView,
    val ivThumbnail: AppCompatImageView,
    val tvTitle: AppCompatTextView,
    val tvImdbRating: AppCompatTextView,
    val tvRelease: AppCompatTextView,
    val tvRuntime: AppCompatTextView,
    val tvQuality: AppCompatTextView,
    val btnPlay: MaterialButton,
    val tvDescription: ShowMoreTextView,
    val rvGenre: RecyclerView,
    val tvSeasonTitle: AppCompatTextView,
    val rvSeason: RecyclerView,
    val rvEpisode: RecyclerView,
    val tvCastTitle: AppCompatTextView,
    val rvCast: RecyclerView,
    val tvRelatedTitle: AppCompatTextView,
    val rvFilm: RecyclerView
) {
    companion object {
        /**
         * Java callers can call ActivityMovieDetailBinding.inflate directly, without going through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMovieDetailBinding {
            // The layout is inflated with no parent and is not attached; the caller attaches the
            // root.
            val view = inflater.inflate(R.layout.activity_movie_detail, null, false)
            // The 21 arguments are positional and must follow the constructor's order. Each
            // findViewById result takes its type from the matching parameter, so a view of another
            // class in the layout fails with a ClassCastException here. The toolbar_layout and
            // shimmer_layout roots are cast inside their bind methods to Toolbar and
            // ShimmerFrameLayout.
            return ActivityMovieDetailBinding(
                view,
                MovieDetailToolbarBinding.bind(view.findViewById(R.id.toolbar_layout)),
                MovieDetailShimmerBinding.bind(view.findViewById(R.id.shimmer_layout)),
                view.findViewById(R.id.scroll_content),
                view.findViewById(R.id.iv_poster),
                view.findViewById(R.id.iv_thumbnail),
                view.findViewById(R.id.tv_title),
                view.findViewById(R.id.tv_imdb_rating),
                view.findViewById(R.id.tv_release),
                view.findViewById(R.id.tv_runtime),
                view.findViewById(R.id.tv_quality),
                view.findViewById(R.id.btn_play),
                view.findViewById(R.id.tv_description),
                view.findViewById(R.id.rv_genre),
                view.findViewById(R.id.tv_season_title),
                view.findViewById(R.id.rv_season),
                view.findViewById(R.id.rv_episode),
                view.findViewById(R.id.tv_cast_title),
                view.findViewById(R.id.rv_cast),
                view.findViewById(R.id.tv_related_title),
                view.findViewById(R.id.rv_film)
            )
        }
    }
}
