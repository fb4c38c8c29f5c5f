package app.network.callbacks

import com.obberen.app.network.base.BaseResponse

/**
 * What MovieRequestCallback (movie request), AdultVerifyCallback (adult code) and
 * NotificationStatusCallback (notification switch) report to their screen through ActionViewModel.
 */
interface ActionResultListener {
    /**
     * The only member without a default, so every screen must handle errors.
     */
    fun showError(message: String, code: String)
    /**
     * The default does nothing, so a screen that skips it drops warnings such as
     * AdultVerifyCallback's "1001".
     */
    fun showWarning(message: String, code: String) {}
    fun onLoadingChanged(visible: Boolean) {}
    /** "000" of MovieRequestCallback. */
    fun onResponseReceived(response: BaseResponse) {}
    /** "000" of AdultVerifyCallback. */
    fun onAdultConfirmed(response: BaseResponse) {}
    /** "000" of NotificationStatusCallback. */
    fun onNotificationUpdated(response: BaseResponse) {}
}
