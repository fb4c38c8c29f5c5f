package app.ui

import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.obberen.app.events.NotificationCountEvent
import org.greenrobot.eventbus.ThreadMode
import com.obberen.app.R

/**
 * Subscribes to the default EventBus for the span between onStart and onStop, so subclasses receive
 * NotificationCountEvent only in that window.
 */
open class BaseFragment : Fragment() {
  /**
   * Null until showLoadingDialog builds it, so callers must use a safe call before showing or
   * dismissing.
   */
  var loadingDialog: AlertDialog? = null
  /**
   * MAIN delivers on the main thread, so overrides may touch views directly; the empty body lets
   * subclasses ignore the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun onNotificationCountEvent(event: NotificationCountEvent) {
  }

  /**
   * Final, so no subclass can drop the registration that event delivery depends on.
   */
  final override fun onStart() {
    super.onStart()
    // The isRegistered check keeps a repeated onStart from registering twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  /**
   * Unregistering here stops events reaching a fragment that is no longer visible.
   */
  final override fun onStop() {
    super.onStop()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  /**
   * Builds the dialog but does not show it; showLoading shows it later. It cannot be cancelled and
   * has a transparent, undimmed window.
   */
  fun showLoadingDialog() {
    val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
    builder.setCancelable(false)
    builder.setView(R.layout.activity_loading)
    val d = builder.create()
    // The transparent window background leaves only the loading layout visible.
    d.window?.setBackgroundDrawableResource(android.R.color.transparent)
    d.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    loadingDialog = d
  }
}
