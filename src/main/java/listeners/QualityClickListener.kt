package listeners

import com.obberen.app.models.VideoQualityVO

/** A row of the quality chooser (VideoQualityDialog) was tapped. */
interface QualityClickListener {
    /**
     * The implementer closes VideoQualityDialog; the dialog never closes itself.
     */
    fun onQualitySelected(vo: VideoQualityVO)
}
