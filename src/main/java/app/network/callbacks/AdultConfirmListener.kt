package app.network.callbacks

import com.obberen.app.network.base.BaseResponse

/**
 * What GeneralResponseCallback (movie request), V2 (adult code) and V3 (notification switch)
 * report to their screen through ActionViewModel.
 */
interface AdultConfirmListener {
    fun showError(message: String, code: String)
    fun showWarning(message: String, code: String) {}
    fun onLoadingChanged(visible: Boolean) {}
    /** "000" of GeneralResponseCallback. */
    fun onResponseReceived(response: BaseResponse) {}
    /** "000" of GeneralResponseCallbackV2. */
    fun onAdultConfirmed(response: BaseResponse) {}
    /** "000" of GeneralResponseCallbackV3. */
    fun onNotificationUpdated(response: BaseResponse) {}
}
