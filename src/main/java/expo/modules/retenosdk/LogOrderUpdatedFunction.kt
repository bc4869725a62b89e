/*
 * Forwards an order-updated ecommerce event from a JavaScript call to the Reteno SDK. It reads the
 * first argument as a ReadableMap and requires a current activity. It builds the event with
 * RetenoEcomEvent.buildOrderUpdatedFromPayload, logs it and resolves the promise with success
 * true. A missing activity, a null event or a thrown exception each reject the promise instead.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogOrderUpdatedFunction(
    private val module: ExpoRetenoSdkModule,
    private val builder: ModuleDefinitionBuilder,
) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val payload = args[0] as ReadableMap
        try {
            // The activity check comes first, so an invalid payload is not inspected while no
            // activity exists.
            if (module.appContext.currentActivity == null) {
                promise.reject("ContextError", "Current activity is null", null)
            } else {
                val event = RetenoEcomEvent.buildOrderUpdatedFromPayload(payload)
                if (event == null) {
                    promise.reject("LogEcomEventOrderUpdatedError", "Payload cannot be null", null)
                } else {
                    // If logging throws, the catch block rejects the promise and resolve is
                    // skipped.
                    Reteno.instance.logEcommerceEvent(event)
                    promise.resolve(mapOf("success" to true))
                }
            }
        } catch (e: Exception) {
            promise.reject("LogEcomEventOrderUpdatedError", "Payload", e)
        }
    }
}
