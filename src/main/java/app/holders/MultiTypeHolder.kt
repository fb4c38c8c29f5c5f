/*
 * Binds one of twelve row layouts and routes taps on it, sharing a single holder class across
 * films, menus, genres, live TV, cast, quality choices, players and years. Each constructor fixes
 * viewType (0 to 11) and pairs one binding type with one delegate type; bind and onClick both
 * switch on that number and cast binding, delegate and item back to the types that constructor
 * accepted. bind stores the entry in item and fills the views, and onClick later reads item to
 * decide what to do. Until bind has run, item is null and every click branch does nothing because
 * of the ?.let.
 */
package app.holders

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import com.obberen.app.listeners.PrefsHelper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.RowBinding
import app.databinding.TitledRowBinding
import app.databinding.CastItemBinding
import app.databinding.FilmItemBinding
import app.databinding.ImageCardBinding
import app.databinding.ItemBinding
import app.databinding.LiveTvItemBinding
import dialogs.VideoQualityDialog
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.obberen.app.activities.MoreFilterActivity
import com.obberen.app.activities.PlayerActivity
import com.obberen.app.activities.SelectPlayerActivity
import com.obberen.app.fragments.HomeFragment
import com.obberen.app.models.CastCrewVO
import com.obberen.app.models.FilmVO
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.LiveTvVO
import com.obberen.app.models.MenuVO
import com.obberen.app.models.PlayFilmVO
import com.obberen.app.models.VideoQualityVO
import com.obberen.app.models.YearVO
import listeners.CastActionListener
import listeners.FilmClickListener
import listeners.GenreClickListener
import listeners.LiveTvListener
import listeners.MenuClickListener
import listeners.PlayerSelectListener
import listeners.QualityClickListener
import listeners.YearSelectListener
import com.obberen.app.R

class MultiTypeHolder : BaseViewHolder {

    // Chooses which layout and delegate this holder serves.
    val viewType: Int
    /**
     * Held as Any; each bind branch casts it back to the binding type its constructor took, so a
     * mismatched viewType would throw ClassCastException.
     */
    val binding: Any
    /**
     * Either a listener interface or a concrete screen (HomeFragment, SelectPlayerActivity,
     * MoreFilterActivity), whose fields onClick then writes directly.
     */
    val delegate: Any

    /**
     * The card view must be a MaterialCardView in this layout, or the cast passed to super throws.
     */
    constructor(binding: FilmItemBinding, delegate: HomeFragment) : super(binding.card as MaterialCardView) {
        this.viewType = 1
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: RowBinding, delegate: FilmClickListener) : super(binding.root as MaterialCardView) {
        this.viewType = 2
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: ImageCardBinding, delegate: GenreClickListener) : super(binding.card as MaterialCardView) {
        this.viewType = 3
        this.binding = binding
        this.delegate = delegate
    }

    /**
     * The unused Byte parameter only separates this overload from the MenuClickListener
     * constructor that sets viewType 0; both wrap RowBinding, but this one serves the row
     * with a switch.
     */
    constructor(binding: RowBinding, delegate: MenuClickListener, ignore: Byte) : super(binding.root as ConstraintLayout) {
        this.viewType = 4
        this.binding = binding
        this.delegate = delegate
    }

    /**
     * Viewtypes 5 and 6 take the same binding and delegate; bind and onClick treat them
     * identically, so only the number tells them apart.
     */
    constructor(binding: LiveTvItemBinding, delegate: LiveTvListener) : super(binding.root) {
        this.viewType = 5
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: LiveTvItemBinding, delegate: LiveTvListener, ignore: Byte) : super(binding.root) {
        this.viewType = 6
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: CastItemBinding, delegate: CastActionListener) : super(binding.root) {
        this.viewType = 7
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: ItemBinding, delegate: QualityClickListener) : super(binding.root) {
        this.viewType = 8
        this.binding = binding
        this.delegate = delegate
    }

    /**
     * Same binding as viewType 1, but here card must be a ConstraintLayout and the row is a
     * settings entry rather than a film.
     */
    constructor(binding: FilmItemBinding, delegate: MenuClickListener) : super(binding.card as ConstraintLayout) {
        this.viewType = 9
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: RowBinding, delegate: MenuClickListener) : super(binding.root as ConstraintLayout) {
        this.viewType = 0
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: RowBinding, delegate: PlayerSelectListener) : super(binding.root as ConstraintLayout) {
        this.viewType = 10
        this.binding = binding
        this.delegate = delegate
    }

    constructor(binding: TitledRowBinding, delegate: YearSelectListener) : super(binding.root as MaterialCardView) {
        this.viewType = 11
        this.binding = binding
        this.delegate = delegate
    }

    /**
     * Every branch casts item to the model its bind branch stored. viewType 11, and any number not
     * listed, falls into the final year branch.
     */
    override fun onClick(v: View) {
        when (viewType) {
            0 -> (item as MenuVO?)?.let { menu ->
                (delegate as MenuClickListener)
                    .onMenuClick(menu)
            }
            1 -> (item as FilmVO?)?.let { film ->
                val frag = delegate as HomeFragment
                // Set first because the series branch below reads frag.movieDetailVO instead of
                // film; both refer to the same object here.
                frag.movieDetailVO = film
                // Only the exact string "0" counts as a movie; any other value, null included,
                // takes the episode path. For a movie with two qualities, the dialog opens; with
                // an empty list, the tap does nothing; a null list throws.
                if (film.isTvSeries == "0") {
                    val videoQualityList = film.videoQualityList!!
                    if (videoQualityList.isNotEmpty()) {
                        val dialog = VideoQualityDialog(frag, videoQualityList)
                        // The fragment keeps a reference to the dialog it just created.
                        frag.videoQualityDialog = dialog
                        dialog.show(frag.childFragmentManager, "select_quality")
                    }
                } else {
                    val episode = film.episodeVO!!
                    // Every !! here throws if the film or episode field is null. episodeID is
                    // copied without a check.
                    val play = PlayFilmVO().apply {
                        videosID = frag.movieDetailVO.videosId!!
                        // For example, name "Show", seasonName "Season 1" and episode name "Ep 3"
                        // produce "Show - Season 1 (Ep 3)".
                        name = "${frag.movieDetailVO.name!!} - ${episode.seasonName} (${episode.name})"
                        videoType = frag.movieDetailVO.isTvSeries!!
                        currentPosition = frag.movieDetailVO.lastWatchTime!!
                        isAdult = "0"
                        seasonID = episode.seasonsId!!
                        episodeID = episode.episodeId
                        videoUrl = episode.videoUrl!!
                    }
                    // Playback is handed to the fragment's context, which picks the player.
                    frag.mContext.playWithSelectedPlayer(play)
                }
            }
            2 -> (item as FilmVO?)?.let { film ->
                (delegate as FilmClickListener)
                    .onFilmClick(film)
            }
            3 -> (item as GenreAndCountryVO?)?.let { genre ->
                (delegate as GenreClickListener)
                    .onGenreClick(genre)
            }
            4 -> (item as MenuVO?)?.let { menu ->
                (delegate as MenuClickListener)
                    .onMenuClick(menu)
            }
            5 -> (item as LiveTvVO?)?.let { liveTvVO ->
                (delegate as LiveTvListener)
                    .onLiveTvClick(liveTvVO)
            }

            6 -> (item as LiveTvVO?)?.let { liveTvVO ->
                (delegate as LiveTvListener)
                    .onLiveTvClick(liveTvVO)
            }
            7 -> (item as CastCrewVO?)?.let { cast ->
                Log.e("AppDebug", "onTapPopularItem")
                (delegate as CastActionListener).onCastClick(cast)
            }
            8 -> (item as VideoQualityVO?)?.let { quality ->
                (delegate as QualityClickListener)
                    .onQualitySelected(quality)
            }
            9 -> (item as MenuVO?)?.let { menu ->
                (delegate as MenuClickListener)
                    .onMenuClick(menu)
            }
            10 -> (item as MenuVO?)?.let { menu ->
                val activity = delegate as SelectPlayerActivity
                // In settings mode the tap stores the default player, otherwise it launches the chosen one.
                if (SelectPlayerActivity.showFirstItem) {
                    val currentPlayer = menu.id.toString()
                    // The same preferences file is used in bind for dark_mode, adult and
                    // noti_on_off; this branch only writes default_player. The value is the menu
                    // id as text, e.g. "2".
                    val sharedPref = PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                    sharedPref.edit().putString("default_player", currentPlayer)?.apply()
                    // Exactly one entry ends up selected, the one whose id matches the tap.
                    activity.menuItems.forEach { player -> player.isSelected = player.id == menu.id }
                    // Passing the whole list back makes each row rebind through bind case 10,
                    // which shows the check mark only on the entry whose isSelected is true.
                    activity.lazyAdapter.setItems(activity.menuItems)
                } else {
                    // Ids 1, 2 and 3 each choose a player; any other id starts nothing but still
                    // closes the screen.
                    when (menu.id) {
                        1 -> {
                            // The film is handed over through a companion field before the
                            // activity starts, since the Intent carries no extras.
                            PlayerActivity.filmVO = SelectPlayerActivity.selectedFilm
                            activity.startActivity(Intent(activity, PlayerActivity::class.java))
                        }
                        2 -> activity.playInVlc(SelectPlayerActivity.selectedFilm.videoUrl.toString())
                        3 -> activity.playInMxPlayer(SelectPlayerActivity.selectedFilm.videoUrl.toString())
                    }
                    // Runs after any of the three launches, or after none, so the chooser closes
                    // once a choice is made.
                    activity.finish()
                }
            }
            else -> (item as YearVO?)?.let { year ->
                val activity = delegate as MoreFilterActivity
                // Assigned before the loop and possibly cleared below, so after a tap it is either
                // the tapped year or null.
                activity.selectedYear = year
                // Tapping the selected year turns it off; tapping another year turns that one on
                // and clears the rest. From A selected, tapping A leaves none selected, and
                // tapping B leaves only B selected.
                activity.yearList.forEach { other ->
                    if (other.id == year.id) {
                        other.isSelected = !other.isSelected
                    } else {
                        other.isSelected = false
                    }
                }
                // A year tapped off is no longer the selected one, so it is not sent.
                if (!year.isSelected) activity.selectedYear = null
                // A full refresh lets bind recolour every chip, not just the tapped one.
                activity.adapterLazy.value.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each branch first stores entry in item, so the next click sees this row's model. A wrong
     * entry type for the viewType throws at that cast.
     */
    override fun bind(position: Int, entry: Any) {
        when (viewType) {
            0 -> {
                item = entry as MenuVO
                val bt = binding as RowBinding
                (bt.title as AppCompatTextView).text = entry.name
                (bt.secondary as AppCompatTextView).text = entry.desc
                (bt.icon as AppCompatImageView).setImageResource(entry.icon)
            }
            1 -> {
                item = entry as FilmVO
                with(entry) {
                    // Shadows the field so the casts below act on the typed binding.
                    val binding = binding as FilmItemBinding
                    (binding.title as AppCompatTextView).text = name
                    // If the poster fails to load, Glide shows the placeholder.
                    Glide.with(binding.card as MaterialCardView).load(posterUrl)
                        .error(R.drawable.poster_placeholder)
                        .into(binding.poster as ImageView)
                    // Here only "1" shows a badge; every other value hides it.
                    val isTvSeries = isTvSeries == "1"
                    val badge = binding.badge as AppCompatTextView
                    if (isTvSeries) {
                        // A series without episodeVO hides the badge, so a recycled view shows none
                        // from its previous item.
                        entry.episodeVO?.let { episode ->
                            badge.visibility = View.VISIBLE
                            // Season name and episode name sit on two lines of the badge.
                            badge.text = "${episode.seasonName}\n${episode.name}"
                        } ?: run { badge.visibility = View.GONE }
                    } else {
                        badge.visibility = View.GONE
                    }
                    // The text is set on every bind, so a recycled card does not keep an earlier
                    // film's time.
                    val watchTime = this.lastWatchTimeText.toString()
                    (binding.lastWatch as AppCompatTextView).text = watchTime
                }
            }
            2 -> {
                item = entry as FilmVO
                with(entry) {
                    val binding = binding as RowBinding
                    (binding.secondary as AppCompatTextView).text = name
                    // The placeholder shows while the thumbnail loads and stays if loading fails.
                    Glide.with(binding.root as MaterialCardView).load(thumbnailUrl)
                        .placeholder(R.drawable.poster_placeholder)
                        .error(R.drawable.poster_placeholder)
                        .into(binding.icon as AppCompatImageView)
                    val title = binding.title as AppCompatTextView
                    // The title view's text is never set in this branch; it is only shown when the
                    // film has a non-empty last-watch text, and hidden for null or "".
                    if (lastWatchTimeText.isNullOrEmpty().not()) {
                        title.visibility = View.VISIBLE
                    } else {
                        title.visibility = View.GONE
                    }
                }
            }
            3 -> {
                item = entry as GenreAndCountryVO
                with(entry) {
                    val binding = binding as ImageCardBinding
                    // dontAnimate skips Glide's fade, so a recycled card swaps images without a
                    // transition.
                    Glide.with(binding.card as MaterialCardView).load(imageUrl).dontAnimate()
                        .into(binding.image as AppCompatImageView)
                }
            }
            4 -> {
                item = entry as MenuVO
                val bt = binding as RowBinding
                (bt.title as AppCompatTextView).text = entry.name
                (bt.icon as AppCompatImageView).setImageResource(entry.icon)
                // In this layout the secondary slot is a switch, so it cannot take desc the way
                // viewType 0 does.
                val toggle = bt.secondary as SwitchCompat
                // Only the menu with id 11 shows the switch. Its state comes from dark_mode, which
                // reads as on when the key has never been written.
                if(entry.id == 11) {
                    val sharedPref = PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                    val isDarkTheme = sharedPref.getBoolean("dark_mode", true)
                    toggle.visibility = View.VISIBLE
                    // A recycled row still holds the listener of its last bind.
                    toggle.setOnCheckedChangeListener(null)
                    toggle.isChecked = isDarkTheme
                    // Toggling routes through onClick with viewType 4, which calls onMenuClick
                    // with this same MenuVO; the new checked value is not passed on.
                    toggle.setOnCheckedChangeListener { _, checked ->
                        onClick(bt.root as View)
                    }
                } else {
                    // Hidden for every other id, so a recycled row that once showed the switch
                    // loses it.
                    toggle.visibility = View.GONE
                }
            }
            5 -> {
                item = entry as LiveTvVO
                val bt = binding as LiveTvItemBinding
                bt.name.text = entry.name
                Glide.with(bt.root).load(entry.imageUrl).dontAnimate()
                    .into(bt.image)
            }

            6 -> {
                item = entry as LiveTvVO
                val bt = binding as LiveTvItemBinding
                bt.name.text = entry.name
                Glide.with(bt.root).load(entry.imageUrl).dontAnimate()
                    .into(bt.image)
            }
            7 -> {
                item = entry as CastCrewVO
                val bt = binding as CastItemBinding
                bt.name.text = entry.name
                Glide.with(bt.root).load(entry.imageUrl).placeholder(R.drawable.avatar_placeholder)
                    .error(R.drawable.avatar_placeholder).dontAnimate().into(bt.image)
            }
            8 -> {
                item = entry as VideoQualityVO
                val bt = binding as ItemBinding
                // Only the label is shown; the whole VideoQualityVO goes to the listener on click.
                bt.label.text = entry.label
            }
            9 -> {
                item = entry as MenuVO
                val bt = binding as FilmItemBinding
                (bt.title as AppCompatTextView).text = entry.name
                (bt.lastWatch as AppCompatTextView).text = entry.desc
                (bt.poster as AppCompatImageView).setImageResource(entry.icon)
                val toggle = bt.badge as SwitchCompat
                // Only ids 2 and 4 get a switch. Id 4 reflects "adult" and id 2 reflects
                // "noti_on_off", both reading as off when unset.
                if (entry.id == 2 || entry.id == 4) {
                    // A recycled row still holds the listener of its last bind; it must not hear the
                    // stored value being set.
                    toggle.setOnCheckedChangeListener(null)
                    if (entry.id == 4) {
                        val sharedPref = PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE)
                        toggle.isChecked  = sharedPref.getBoolean("adult", false)
                    } else toggle.isChecked  = PrefsHelper.context!!.getSharedPreferences("obberen_m", Context.MODE_PRIVATE).getBoolean(
                        "noti_on_off", false)
                    toggle.visibility = View.VISIBLE
                    // The listener is set after isChecked, so filling the row in bind does not
                    // report a change; only a user toggle does.
                    toggle.setOnCheckedChangeListener(MenuCheckListener(this, entry))
                } else {
                    toggle.visibility = View.GONE
                }
            }
            10 -> {
                item = entry as MenuVO
                val bt = binding as RowBinding
                (bt.title as AppCompatTextView).text = entry.name
                (bt.secondary as AppCompatImageView).setImageResource(entry.icon)
                val check = bt.icon as AppCompatImageView
                // Driven by isSelected, which the viewType 10 click sets so exactly one player is
                // marked.
                if (entry.isSelected) {
                    check.visibility = View.VISIBLE
                } else {
                    check.visibility = View.GONE
                }
            }
            else -> {
                item = entry as YearVO
                val bt = binding as TitledRowBinding
                (bt.title as AppCompatTextView).text = entry.lblYears
                val root = bt.root as MaterialCardView
                // The inner card carries the tint, while the root only supplies the context for
                // resolving colours.
                val card = bt.card as MaterialCardView
                // The two colour resources mark the chip's state, which the year click branch
                // toggles before calling notifyDataSetChanged.
                if (entry.isSelected) {
                    card.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(root.context, R.color.year_chip_selected))
                } else {
                    card.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(root.context, R.color.year_chip_unselected))
                }
            }
        }
    }
}
