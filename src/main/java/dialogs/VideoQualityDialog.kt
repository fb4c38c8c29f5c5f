/*
 * Shows a film's quality options as a vertical list inside a dialog, with the row adapter built by
 * LazyInitializer and filled before the view is returned.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.adapters.TwoImageRowAdapter
import app.nav.setup.LazyInitializer
import listeners.QualityClickListener
import com.obberen.app.R
import com.obberen.app.models.VideoQualityVO

/**
 * Quality chooser: lists the qualities; a tap goes to [listener].onQualitySelected, and the
 * listener dismisses the dialog.
 */
class VideoQualityDialog(val listener: QualityClickListener, private val qualityList: List<VideoQualityVO>) : DialogFragment() {

    /**
     * Builds the content each time the dialog creates its view; the list gets its layout manager
     * before the adapter is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_video_quality, container, false)
        val list = root.findViewById<RecyclerView>(R.id.quality_list)
        list.layoutManager = LinearLayoutManager(root.context)
        // LazyInitializer built with this dialog and kind 18 yields the row adapter; the cast
        // throws if it yields another type.
        val adapter = LazyInitializer(this, 18)() as TwoImageRowAdapter
        list.adapter = adapter
        // The items are handed over after the adapter is attached, in the order of qualityList.
        adapter.setItems(qualityList)
        return root
    }
}
