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
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMovieDetailBinding {
            val v = inflater.inflate(R.layout.activity_movie_detail, null, false)
            return ActivityMovieDetailBinding(
                v,
                MovieDetailToolbarBinding.bind(v.findViewById(R.id.toolbar_layout)),
                MovieDetailShimmerBinding.bind(v.findViewById(R.id.shimmer_layout)),
                v.findViewById(R.id.scroll_content),
                v.findViewById(R.id.iv_poster),
                v.findViewById(R.id.iv_thumbnail),
                v.findViewById(R.id.tv_title),
                v.findViewById(R.id.tv_imdb_rating),
                v.findViewById(R.id.tv_release),
                v.findViewById(R.id.tv_runtime),
                v.findViewById(R.id.tv_quality),
                v.findViewById(R.id.btn_play),
                v.findViewById(R.id.tv_description),
                v.findViewById(R.id.rv_genre),
                v.findViewById(R.id.tv_season_title),
                v.findViewById(R.id.rv_season),
                v.findViewById(R.id.rv_episode),
                v.findViewById(R.id.tv_cast_title),
                v.findViewById(R.id.rv_cast),
                v.findViewById(R.id.tv_related_title),
                v.findViewById(R.id.rv_film)
            )
        }
    }
}
