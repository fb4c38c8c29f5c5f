package app.ui

import alert.AppAlertBuilder
import alert.AppAlertDialog
import android.view.WindowManager
import androidx.fragment.app.Fragment
import eventbus.EventBus
import eventbus.Subscribe
import events.NotificationCountEvent
import org.greenrobot.eventbus.ThreadMode

/**
 * Subscribes to the default EventBus for the span between N and O, so subclasses receive
 * NotificationCountEvent only in that window.
 */
open class BaseDialogFragment : Fragment() {
  var loadingDialog: AppAlertDialog? = null
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun onNotificationCountEvent(updateNotiData: NotificationCountEvent) {
  }

  final override fun N() {
    super.N()
    // The isRegistered check keeps a repeated N from registering twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  final override fun O() {
    super.O()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  /**
   * Builds the dialog but does not show it; showLoading shows it later. It cannot be cancelled and
   * has a transparent, undimmed window.
   */
  fun showLoadingDialog() {
    val builder = AppAlertBuilder(T(), 2132083039)
    val params = builder.params
    params.cancelable = false
    params.view = null
    params.viewLayoutResId = 2131558524
    val d = builder.create()
    d.window?.setBackgroundDrawableResource(android.R.color.transparent)
    d.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    loadingDialog = d
  }
}
