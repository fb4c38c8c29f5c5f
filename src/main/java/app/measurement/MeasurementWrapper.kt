/*
 * Turns the callback-based platform MeasurementManager calls into suspend functions. Each method
 * suspends in suspendCancellableCoroutine and starts the platform call with a new
 * RegistrationCallback in the executor position. It passes a ContinuationCallback wrapping the
 * continuation as the outcome receiver, so the method returns only once that continuation is
 * resumed. The three methods that take request objects convert them through MeasurementRequests
 * first. The source and trigger methods pass their Uri straight through.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.outcome.ContinuationCallback
import kotlinx.coroutines.suspendCancellableCoroutine

class MeasurementWrapper(context: Context) {

  /**
   * Looked up once per wrapper from the given context and shared by every call below.
   */
  val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

  suspend fun deleteRegistrations(deletionRequest: DeletionRequest) =
    suspendCancellableCoroutine<Unit> { c ->
      manager.deleteRegistrations(
        MeasurementRequests.deletionRequest(deletionRequest),
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }

  /**
   * The continuation is typed Int, so whatever ContinuationCallback resumes it with becomes this
   * method's result.
   */
  suspend fun getMeasurementApiStatus(): Int =
    suspendCancellableCoroutine { c ->
      manager.getMeasurementApiStatus(
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }

  suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) =
    suspendCancellableCoroutine<Unit> { c ->
      manager.registerSource(
        attributionSource,
        inputEvent,
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }

  suspend fun registerTrigger(trigger: Uri) =
    suspendCancellableCoroutine<Unit> { c ->
      manager.registerTrigger(
        trigger,
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }

  suspend fun registerWebSource(request: WebSourceRequest) =
    suspendCancellableCoroutine<Unit> { c ->
      manager.registerWebSource(
        MeasurementRequests.webSourceRequest(request),
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }

  suspend fun registerWebTrigger(request: WebTriggerRequest) =
    suspendCancellableCoroutine<Unit> { c ->
      manager.registerWebTrigger(
        MeasurementRequests.webTriggerRequest(request),
        RegistrationCallback(),
        ContinuationCallback(c)
      )
    }
}
