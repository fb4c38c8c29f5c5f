/*
 * Shows a filter screen where the user picks a rating range, a genre and a country. onCreate
 * checks that every required child view exists and wraps them in MoreFilterBinding. It then wires
 * the toolbar, buttons and slider to listeners, gets MoreFilterViewModel and hands it this
 * activity, and reads a MoreFilterVO from the intent. Finally it shows the loading dialog and
 * enqueues the getMoreFilterData request, passing the view model to MoreFilterCallback.
 * bindFilterValues later copies the filter into the slider, rating text and the two autocomplete
 * fields, reading genreList and countryList, so those lists must be filled before it runs.
 * showError closes the loading dialog and shows an alert.
 */
package com.obberen.app.activities

import app.list.adapters.CardTextAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import listeners.YearSelectListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.RangeSlider
import com.obberen.app.R
import com.obberen.app.models.GenreAndCountryVO
import com.obberen.app.models.MoreFilterVO
import com.obberen.app.models.YearVO
import app.databinding.MoreFilterBinding
import dialogs.DismissClickListener
import android.widget.ArrayAdapter
import interfaces.MoreFilterActivityRef
import app.databinding.ToolbarBackBinding
import app.api.ApiClient
import org.json.JSONException
import app.listeners.AutoCompleteClickListener
import app.listeners.BaseActivity
import app.nav.setup.LazyInitializer
import app.listeners.FilterItemClickListener
import app.listeners.FocusDropDownListener
import ui.FilterFieldWatcher
import app.listeners.MoreFilterClickListener
import app.listeners.RangeSliderListener
import app.network.callbacks.MoreFilterCallback
import app.network.callbacks.MoreFilterViewModel

/**
 * Implements YearSelectListener and MoreFilterActivityRef, so the listeners and the view model
 * built in onCreate can call back into this activity.
 */
class MoreFilterActivity : BaseActivity(),
    YearSelectListener,
    MoreFilterActivityRef {
    lateinit var binding: MoreFilterBinding
    lateinit var mViewModel: MoreFilterViewModel
    /**
     * Built only when value is first read, which onCreate does when attaching the film list; the
     * cast throws ClassCastException if LazyInitializer returns something other than a
     * CardTextAdapter.
     */
    val adapterLazy = lazy { LazyInitializer(this, 10)() as CardTextAdapter }

    var yearList: List<YearVO> = ArrayList()
    /**
     * Both rating bounds start at 0.0 and are overwritten from filter in bindFilterValues before
     * updateRatingText formats them.
     */
    var minRating: Float? = 0.0f
    var maxRating: Float? = 0.0f
    /**
     * Backing data for the genre and country dropdowns; bindFilterValues looks up the preselected
     * entry in them by index, so they must hold their final contents before it is called.
     */
    var genreList: MutableList<GenreAndCountryVO> = ArrayList()
    var countryList: MutableList<GenreAndCountryVO> = ArrayList()
    /**
     * Set by bindFilterValues only when an entry with the filter's ID is found; otherwise each
     * stays at its previous value, null at first.
     */
    var selectedGenre: GenreAndCountryVO? = null
    var selectedCountry: GenreAndCountryVO? = null
    var selectedYear: YearVO? = null
    /**
     * Default empty filter, replaced only when the launching intent carries a "more_filter" extra.
     */
    var filter: MoreFilterVO = MoreFilterVO()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = this.layoutInflater
        // Inflated with no parent and attachToRoot false, so the returned view is the layout's own
        // root, later cast to ConstraintLayout.
        val view = inflater.inflate(R.layout.activity_more_filter, null, false)
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        var id = R.id.toolbar
        val toolbar = ViewBindings.findChildViewById<View>(view, id)
        if (toolbar != null) {
            val toolbarBinding = ToolbarBackBinding.bind(toolbar)
            id = R.id.primary_button
            val primaryButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (primaryButton != null) {
                id = R.id.secondary_button
                val secondaryButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (secondaryButton != null) {
                    id = R.id.tv_country_label
                    // The label views are only checked for presence; the binding does not keep
                    // references to them.
                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                        id = R.id.tv_genre_label
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                            id = R.id.tv_rating_label
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                                id = R.id.rating_slider
                                val ratingSlider = ViewBindings.findChildViewById<RangeSlider>(view, id)
                                if (ratingSlider != null) {
                                    id = R.id.filmList
                                    val filmList = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                    if (filmList != null) {
                                        id = R.id.country_input
                                        val countryInput =
                                            ViewBindings.findChildViewById<AutoCompleteTextView>(view, id)
                                        if (countryInput != null) {
                                            id = R.id.genre_input
                                            val genreInput =
                                                ViewBindings.findChildViewById<AutoCompleteTextView>(view, id)
                                            if (genreInput != null) {
                                                id = R.id.rating_text
                                                val ratingText =
                                                    ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                                                if (ratingText != null) {
                                                    id = R.id.tv_title
                                                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                                                        // Throws ClassCastException if the layout's root is
                                                        // not a ConstraintLayout.
                                                        val root = view as ConstraintLayout
                                                        this.binding = MoreFilterBinding(
                                                            root,
                                                            toolbarBinding,
                                                            primaryButton,
                                                            secondaryButton,
                                                            ratingSlider,
                                                            filmList,
                                                            countryInput,
                                                            genreInput,
                                                            ratingText,
                                                        )
                                                        this.setContentView(root)
                                                        val toolbarBinding2 = this.binding.toolbar
                                                        val toolbar2 = toolbarBinding2.toolbar
                                                        // Navigation uses MoreFilterClickListener with code
                                                        // 2, the primary button code 0 and the secondary
                                                        // button code 1; the integer tells the shared
                                                        // listener which action to run.
                                                        toolbar2.setNavigationOnClickListener(
                                                            MoreFilterClickListener(
                                                                this,
                                                                2
                                                            )
                                                        )
                                                        // "dark_mode" defaults to true, so a device with no
                                                        // stored preference gets the white back icon.
                                                        val prefs =
                                                            PrefsHelper.context.getSharedPreferences(
                                                                "obberen_m",
                                                                Context.MODE_PRIVATE
                                                            )
                                                        val isDark: Boolean =
                                                            prefs.getBoolean("dark_mode", true)
                                                        val back = toolbarBinding2.backIcon
                                                        if (isDark) {
                                                            back.setImageResource(R.drawable.white_back_icon)
                                                        } else {
                                                            back.setImageResource(R.drawable.black_back_icon)
                                                        }
                                                        // Built by hand with the same default key format
                                                        // that ViewModelProvider.get(Class) uses, so this
                                                        // lookup returns the same instance as a plain lookup
                                                        // by class and keeps it across configuration
                                                        // changes.
                                                        val provider = ViewModelProvider(
                                                            this.viewModelStore,
                                                            this.defaultViewModelProviderFactory,
                                                        )
                                                        val canonicalName =
                                                            MoreFilterViewModel::class.qualifiedName
                                                                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                                                        mViewModel = provider.get(
                                                            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                                                            MoreFilterViewModel::class.java
                                                        )
                                                        // Gives the view model a MoreFilterActivityRef so it
                                                        // can reach this activity once the request answers.
                                                        mViewModel.activityRef = this
                                                        binding.filmList.adapter = adapterLazy.value
                                                        try {
                                                            // API 33 and later use the typed overload; older
                                                            // versions fall back to the untyped one.
                                                            val filterFromExtra =
                                                                if (Build.VERSION.SDK_INT >= 33)
                                                                    intent.getParcelableExtra("more_filter", MoreFilterVO::class.java)
                                                                else
                                                                    intent.getParcelableExtra<MoreFilterVO>("more_filter")
                                                            // With no extra, the default MoreFilterVO stays in
                                                            // place.
                                                            if (filterFromExtra != null) {
                                                                filter = filterFromExtra
                                                            }
                                                        } catch (e: JSONException) {
                                                            e.printStackTrace()
                                                        }

                                                        binding.primaryButton.setOnClickListener(
                                                            MoreFilterClickListener(
                                                                this,
                                                                0
                                                            )
                                                        )
                                                        binding.secondaryButton.setOnClickListener(
                                                            MoreFilterClickListener(
                                                                this,
                                                                1
                                                            )
                                                        )
                                                        binding.ratingSlider.addOnChangeListener(
                                                            RangeSliderListener(
                                                                this
                                                            )
                                                        )
                                                        // Failures while showing the dialog are swallowed so
                                                        // setup continues; if loadingDialog is null nothing
                                                        // is shown.
                                                        try {
                                                            loadingDialog?.show()
                                                        } catch (_: Exception) {
                                                        }
                                                        // The request is asynchronous; onCreate returns
                                                        // before any response reaches MoreFilterCallback.
                                                        ApiClient.createApiServices()
                                                            .getMoreFilterData().enqueue(
                                                                MoreFilterCallback(
                                                                    mViewModel
                                                                )
                                                            )
                                                        // Returning here skips the error path below, which
                                                        // runs only when a lookup failed.
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last ID tried, which is the first view not found; getResourceName
        // yields its full package:type/name form for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun bindFilterValues() {
        // For example, a filter with minRating 3.0 and maxRating 8.5 puts the slider thumbs at 3.0
        // and 8.5 and the label at "Rating : 3.0 ~ 8.5".
        this.minRating = filter.minRating
        this.maxRating = filter.maxRating
        val slider = binding.ratingSlider
        slider.setValues(
            listOf(
                this.minRating, this.maxRating
            )
        )
        this.updateRatingText()
        // ArrayAdapter renders each row from the item's toString, so that decides what
        // GenreAndCountryVO shows in the dropdown.
        val genreAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            this.genreList,
        )
        binding.genreInput.setAdapter(genreAdapter)
        // Cleared first so no earlier text remains when the filter's genre is not in the list.
        binding.genreInput.setText("")
        // Index of the genre matching the filter's genre ID, or -1 if none.
        var genreIndex = 0
        // Linear search; with genre IDs [5, 7, 9] and filter.genreID 7 the loop breaks with
        // genreIndex 1, while genreID 4 exhausts the iterator and leaves -1, so nothing is
        // preselected.
        val genreIterator: Iterator<GenreAndCountryVO> = this.genreList.iterator()
        while (true) {
            if (!genreIterator.hasNext()) {
                genreIndex = -1
                break
            }
            if (genreIterator.next().id == filter.genreID) {
                break
            }
            ++genreIndex
        }
        if (genreIndex > -1) {
            this.selectedGenre = this.genreList[genreIndex]
            // Passing false sets the text without filtering the list, so this programmatic change
            // does not pop the dropdown open.
            binding.genreInput.setText(this.selectedGenre!!.name, false)
        }

        run {
            // The same listener classes serve the country field below; the integer argument is
            // what distinguishes the two fields to them.
            binding.genreInput.addTextChangedListener(FilterFieldWatcher(binding.genreInput, 1))

            binding.genreInput.onFocusChangeListener = FocusDropDownListener(
                binding.genreInput, 0
            )

            binding.genreInput.setOnClickListener(AutoCompleteClickListener(binding.genreInput, 0))

            binding.genreInput.onItemClickListener =
                FilterItemClickListener(this, 0)
        }

        // Same setup as the genre field, applied to countryList and countryInput.
        val countryAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            this.countryList,
        )
        binding.countryInput.setAdapter(countryAdapter)
        binding.countryInput.setText("")
        // Index of the country matching the filter's country ID, or -1 if none.
        var countryIndex = 0
        // Same search as for genres; with country IDs [2, 4] and filter.countryID 4 the result is
        // 1, and an ID not in the list gives -1.
        val countryIterator: Iterator<GenreAndCountryVO> = this.countryList.iterator()
        while (true) {
            if (!countryIterator.hasNext()) {
                countryIndex = -1
                break
            }
            if (countryIterator.next().id == filter.countryID) {
                break
            }
            ++countryIndex
        }
        if (countryIndex > -1) {
            this.selectedCountry = this.countryList[countryIndex]
            // The text is set without filtering, as for the genre field, so the dropdown stays
            // closed.
            binding.countryInput.setText(this.selectedCountry!!.name, false)
        }

        run {
            binding.countryInput.addTextChangedListener(FilterFieldWatcher(binding.countryInput, 0))

            binding.countryInput.onFocusChangeListener = FocusDropDownListener(
                binding.countryInput, 1
            )

            binding.countryInput
                .setOnClickListener(AutoCompleteClickListener(binding.countryInput, 1))

            binding.countryInput.onItemClickListener =
                FilterItemClickListener(this, 1)
        }
    }

    fun updateRatingText() {
        // String.format uses the default locale, so on devices that use a decimal comma the label
        // reads like "Rating : 3,0 ~ 8,5".
        val ratingLabel = String.format("Rating : %.1f ~ %.1f", this.minRating, this.maxRating)
        binding.ratingText.text = ratingLabel
    }

    /**
     * Called on failure; the loading dialog is dismissed first, with failures ignored, so an error
     * never leaves it spinning.
     */
    override fun showError(message: String, errorCode: String) {
        try {
            this.loadingDialog?.dismiss()
        } catch (_: Exception) {
        }

        val title = this.getString(R.string.error)
        val alertDialogBuilder = AlertDialog.Builder(
            this,
            R.style.DialogAnimation
        )
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setMessage(message)
        val okText = this.getString(R.string.ok)
        val okListener = DismissClickListener()
        alertDialogBuilder.setPositiveButton(okText, okListener)
        val alertDialog = alertDialogBuilder.create()
        // The window exists once create() has returned, so the non-null assertion holds here.
        val window = alertDialog.window!!
        window.attributes.windowAnimations = R.style.DialogAnimation
        alertDialog.show()
        // Applied after show(); it still lets the user close the alert with back or an outside
        // tap.
        alertDialog.setCancelable(true)
    }

    /**
     * Success needs no handling on this screen.
     */
    override fun onSuccess(message: String, csrfToken: String) {
    }

    companion object {
        const val NO_SELECTION: Int = 0
    }
}
