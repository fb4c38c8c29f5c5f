/*
 * Shows a form for reporting a problem with a movie. onCreate checks each required child view and
 * wraps them in ActivityMovieIssueReportBinding. It wires toolbar navigation and the send button
 * to IssueReportClickListener with codes 0 and 1, gets MovieIssueReportViewModel and sets its view
 * to this activity. It then fills typeList with a placeholder plus two issue types from string
 * resources and shows them in the spinner through IssueTypeSpinnerAdapter and
 * IssueTypeSelectListener. showError closes the loading dialog and shows an alert; showMessage
 * does nothing.
 */
package com.obberen.app.activities

import app.list.adapters.IssueTypeSpinnerAdapter
import android.content.Context
import android.os.Bundle
import com.obberen.app.listeners.PrefsHelper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.databinding.ActivityMovieIssueReportBinding
import com.google.android.material.button.MaterialButton
import com.obberen.app.R
import com.obberen.app.models.IssueTypeVO
import dialogs.DismissClickListener
import app.network.callbacks.MovieIssueReportActivityRef
import app.databinding.ToolbarBackBinding
import app.listeners.IssueTypeSelectListener
import app.listeners.BaseActivity
import app.listeners.IssueReportClickListener
import app.network.callbacks.MovieIssueReportViewModel

/**
 * Implements MovieIssueReportActivityRef so the view model and listeners can call back into this
 * activity.
 */
class MovieIssueReportActivity : BaseActivity(), MovieIssueReportActivityRef {
    lateinit var binding: ActivityMovieIssueReportBinding
    lateinit var viewModel: MovieIssueReportViewModel
    /**
     * Starts null; this class never assigns it itself.
     */
    var selectedType: IssueTypeVO? = null
    /**
     * A val, so the list object stays the same for the activity's lifetime; only its contents are
     * rebuilt in onCreate.
     */
    val typeList = ArrayList<IssueTypeVO>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = this.layoutInflater
        // Inflated with no parent so the layout's own root comes back and can be cast to
        // ConstraintLayout.
        val view = inflater.inflate(R.layout.activity_movie_issue_report, null, false)
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        var id = R.id.toolbar
        val toolbar = ViewBindings.findChildViewById<View>(view, id)
        if (toolbar != null) {
            val toolbarBinding = ToolbarBackBinding.bind(toolbar)
            id = R.id.send_button
            val sendButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (sendButton != null) {
                id = R.id.et_mm_report
                val issueInput = ViewBindings.findChildViewById<AppCompatEditText>(view, id)
                if (issueInput != null) {
                    id = R.id.tv_description
                    // These labels are only checked for presence and are not kept in the binding.
                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                        id = R.id.tvNoType
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                            id = R.id.tv_title_type
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                                id = R.id.type_spinner
                                val typeSpinner = ViewBindings.findChildViewById<AppCompatSpinner>(view, id)
                                if (typeSpinner != null) {
                                    // Throws ClassCastException if the layout's root is not a
                                    // ConstraintLayout.
                                    val root = view as ConstraintLayout
                                    binding = ActivityMovieIssueReportBinding(
                                        root,
                                        toolbarBinding,
                                        sendButton,
                                        issueInput,
                                        typeSpinner
                                    )
                                    setContentView(root)
                                    val toolbarBinding2 = binding.toolbar
                                    val toolbar2 = toolbarBinding2.toolbar
                                    // Code 0 marks the navigation action; the send button below
                                    // uses code 1 on the same listener class.
                                    toolbar2.setNavigationOnClickListener(
                                        IssueReportClickListener(
                                            this,
                                            0
                                        )
                                    )
                                    // "dark_mode" defaults to true, so with no stored preference
                                    // the white back icon is used.
                                    val prefs = PrefsHelper.context.getSharedPreferences(
                                        "obberen_m",
                                        Context.MODE_PRIVATE
                                    )
                                    val isDark = prefs.getBoolean("dark_mode", true)
                                    val backIcon = toolbarBinding2.backIcon
                                    if (isDark) {
                                        backIcon.setImageResource(R.drawable.white_back_icon)
                                    } else {
                                        backIcon.setImageResource(R.drawable.black_back_icon)
                                    }
                                    // Uses the default key format of ViewModelProvider.get(Class),
                                    // so the same instance is returned for this store and survives
                                    // configuration changes.
                                    val provider = ViewModelProvider(
                                        this.viewModelStore,
                                        this.defaultViewModelProviderFactory,
                                    )
                                    val canonicalName = MovieIssueReportViewModel::class.qualifiedName
                                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                                    viewModel = provider.get(
                                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                                        MovieIssueReportViewModel::class.java
                                    )
                                    // Lets the view model call back into this activity through
                                    // MovieIssueReportActivityRef.
                                    viewModel.view = this
                                    run {
                                        binding.submitButton
                                            .setOnClickListener(
                                                IssueReportClickListener(
                                                    this,
                                                    1
                                                )
                                            )
                                        // Emptied first so the list always ends up with exactly
                                        // three entries: the placeholder at position 0, then IDs 1
                                        // and 2.
                                        typeList.clear()

                                        var noTypeText: String?
                                        noTypeText = this.resources
                                            .getString(R.string.issue_report_no_type_label)
                                        // ID -1 with an empty description keeps the placeholder
                                        // apart from the real types 1 and 2.
                                        typeList.add(IssueTypeVO(-1, noTypeText, ""))

                                        var issueTypeSub = this.resources.getString(R.string.issue_report_sub_type_1)
                                        var issueTypeDesc =
                                            this.resources.getString(R.string.issue_record_description_1)
                                        typeList.add(IssueTypeVO(1, issueTypeSub, issueTypeDesc))

                                        issueTypeSub = this.resources.getString(R.string.issue_report_sub_type_2)
                                        issueTypeDesc =
                                            this.resources.getString(R.string.issue_record_description_2)
                                        this.typeList.add(IssueTypeVO(2, issueTypeSub, issueTypeDesc))
                                    }

                                    run {
                                        val adapter = IssueTypeSpinnerAdapter(
                                            this,
                                            R.layout.item_issue_type,
                                            typeList
                                        )
                                        // A spinner selects position 0 by default, so the
                                        // placeholder is what the user sees first.
                                        binding.typeSpinner.setAdapter(adapter)
                                        binding.typeSpinner.onItemSelectedListener =
                                            IssueTypeSelectListener(this, 1)
                                    }

                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first ID that was not found; its resource name goes into the exception
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Dismisses the loading dialog first, ignoring failures, then shows a cancelable alert with
     * the message and an OK button.
     */
    override fun showError(message: String, error: String) {
        try {
            loadingDialog?.dismiss()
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
        // The window exists once create() has returned, so the non-null assertion holds.
        val window = alertDialog.window!!

        window.attributes.windowAnimations = R.style.DialogAnimation

        alertDialog.show()
        alertDialog.setCancelable(true)
    }

    /**
     * Messages are not shown on this screen.
     */
    override fun showMessage(message: String, code: String?) {
    }

    companion object {
        const val NO_SELECTION: Int = 0
    }
}
