/*
 * Bridges a search e-commerce event from JavaScript to the Reteno SDK. The first argument is read
 * as a ReadableMap, RetenoEcomEvent turns it into a request, the request is logged, and the
 * promise resolves with a success map. The promise is rejected when no activity is attached, when
 * the builder returns null, or when any step throws.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogEcomEventSearchFunction(
  private val module: ExpoRetenoSdkModule,
  private val builder: ModuleDefinitionBuilder
) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val payload = args[0] as ReadableMap
    try {
      if (module.appContext.currentActivity != null) {
        val request = RetenoEcomEvent.buildSearchRequestFromPayload(payload)
        if (request != null) {
          Reteno.getInstance().logEcommerceEvent(request)
          promise.resolve(mapOf("success" to true))
        } else {
          promise.reject("LogEcomEventSearchRequestError", "Payload cannot be null", null)
        }
      } else {
        promise.reject("ContextError", "Current activity is null", null)
      }
    } catch (e: Exception) {
      promise.reject("LogEcomEventSearchRequestError", "Payload", e)
    }
  }
}
