package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obberen.app.R

/** Hand-written binding of fragment_container: the tab view that holds a MovieListFragment. */
class FragmentContainerBinding(private val rootView: View) : ViewBinding {
    /**
     * Implementing ViewBinding lets this binding go wherever a generic binding is expected.
     */
    override fun getRoot(): View = rootView

    companion object {
        /** Never attaches to [parent]: the FragmentManager adds the returned view itself. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentContainerBinding =
            FragmentContainerBinding(inflater.inflate(R.layout.fragment_container, parent, false))
    }
}
