/*
 * Logs a product-viewed ecommerce event. RetenoEcomEvent turns the payload map into an event, the
 * SDK logs it, and the promise resolves with a map holding success true.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogProductViewedFunction(private val module: ExpoRetenoSdkModule, builder: ModuleDefinitionBuilder) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val rnMap = args[0] as ReadableMap

    try {
      if (module.appContext.currentActivity == null) {
        return promise.reject("ContextError", "Current activity is null", null)
      }

      // A null result from the builder means the payload could not be converted, so nothing is
      // logged and the promise is rejected with PayloadError.
      val productViewed = RetenoEcomEvent.buildProductViewedFromPayload(rnMap)
        ?: return promise.reject("PayloadError", "Payload cannot be null or invalid", null)

      Reteno.getInstance().logEcommerceEvent(productViewed)

      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      return promise.reject("LogEcomEventProductViewedError", "Reteno Android SDK Error", e)
    }
  }
}
