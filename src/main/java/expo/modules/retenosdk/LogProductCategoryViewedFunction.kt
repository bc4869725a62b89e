/*
 * Logs a product-category-viewed ecommerce event that RetenoEcomEvent builds from the payload map.
 * The promise resolves with a success map once the SDK accepts the event.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogProductCategoryViewedFunction(private val module: ExpoRetenoSdkModule, builder: ModuleDefinitionBuilder) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val rnMap = args[0] as ReadableMap

    try {
      // The activity check runs first, so a missing activity is reported as ContextError even when
      // the payload is also invalid.
      if (module.appContext.currentActivity == null) {
        return promise.reject("ContextError", "Current activity is null", null)
      }
      val viewed = RetenoEcomEvent.buildProductCategoryViewedFromPayload(rnMap)
        ?: return promise.reject("LogEcomEventProductCategoryViewedError", "Payload cannot be null", null)

      Reteno.getInstance().logEcommerceEvent(viewed)
      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      return promise.reject("LogEcomEventProductCategoryViewedError", "Reteno Android SDK Error", e)
    }
  }
}
