/*
 * Renders IssueTypeVO entries in a spinner through ArrayAdapter, overriding both the closed view
 * and the drop-down rows so that each shows the item's name in an IssueTypeItemBinding label.
 */
package app.list.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obberen.app.R
import app.databinding.IssueTypeItemBinding
import com.obberen.app.models.IssueTypeVO

/**
 * Spinner adapter showing each IssueTypeVO name in a label on the item_issue_type layout.
 */
class IssueTypeSpinnerAdapter(context: Context, resId: Int, private val items:List<IssueTypeVO>) : ArrayAdapter<IssueTypeVO>(context, resId,items) {
    private var binding: IssueTypeItemBinding?=null
    /**
     * Drop-down rows differ from the closed view only by the colorPrimaryDark background set on
     * their label.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        binding = IssueTypeItemBinding.inflate(LayoutInflater.from(parent.context),parent)
        val view = binding!!.root
        val issueType = items[position].name
        binding!!.label.text =issueType
        val color =context.resources.getColor(R.color.colorPrimaryDark)
        binding!!.label.setBackgroundColor(color)
        return view;
    }

    /**
     * Builds the selected-item view with a new binding on each call, reading the name from the
     * same list handed to ArrayAdapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        binding = IssueTypeItemBinding.inflate(LayoutInflater.from(parent.context),parent)
        val view = binding!!.root
        val issueType = items[position].name
        binding!!.label.text =issueType
        return view;
    }
}
