/*
 * Logs a product-added-to-wishlist ecommerce event. RetenoEcomEvent converts the payload map, the
 * SDK logs the result, and the promise resolves with success true.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogProductAddedToWishlistFunction(private val module: ExpoRetenoSdkModule, builder: ModuleDefinitionBuilder) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val rnMap = args[0] as ReadableMap

    try {
      if (module.appContext.currentActivity == null) {
        return promise.reject("ContextError", "Current activity is null", null)
      }

      // A null event rejects with the same code the catch uses, so callers can tell the two cases
      // apart only by the message text.
      val productAddedToWishlist = RetenoEcomEvent.buildProductAddedToWishlistFromPayload(rnMap)
        ?: return promise.reject("LogEcomEventProductAddedToWishlistError", "Payload cannot be null", null)

      Reteno.getInstance().logEcommerceEvent(productAddedToWishlist)
      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      return promise.reject("LogEcomEventProductAddedToWishlistError", "Payload", e)
    }
  }
}
