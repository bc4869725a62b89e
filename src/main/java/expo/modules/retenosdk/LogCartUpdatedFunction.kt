/*
 * Logs a cart-updated ecommerce event. RetenoEcomEvent converts the payload map, the SDK receives
 * the event, and the promise resolves with a map holding success true.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogCartUpdatedFunction(private val module: ExpoRetenoSdkModule, builder: ModuleDefinitionBuilder) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val rnMap = args[0] as ReadableMap

    try {
      if (module.appContext.currentActivity == null) {
        return promise.reject("ContextError", "Current activity is null", null)
      }

      val cartUpdated = RetenoEcomEvent.buildCartUpdatedFromPayload(rnMap)
        ?: return promise.reject("LogEcomEventCartUpdatedError", "Payload cannot be null", null)

      Reteno.getInstance().logEcommerceEvent(cartUpdated)
      // Resolution comes after logEcommerceEvent, so an exception thrown by that call reaches the
      // catch and becomes a rejection instead.
      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      return promise.reject("LogEcomEventCartUpdatedError", "Payload", e)
    }
  }
}
