/*
 * Forwards an order-cancelled ecommerce event from a JavaScript call to the Reteno SDK. It reads
 * the first argument as a ReadableMap and requires a current activity. It builds the event with
 * RetenoEcomEvent.buildOrderCancelledFromPayload, logs it and resolves the promise with success
 * true. A missing activity, a null event or a thrown exception each reject the promise.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogOrderCancelledFunction(
    private val module: ExpoRetenoSdkModule,
    private val builder: ModuleDefinitionBuilder,
) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val payload = args[0] as ReadableMap
        try {
            if (module.appContext.currentActivity == null) {
                promise.reject("ContextError", "Current activity is null", null)
            } else {
                val event = RetenoEcomEvent.buildOrderCancelledFromPayload(payload)
                // A null event is rejected here without calling the SDK, so nothing is logged for
                // it.
                if (event == null) {
                    promise.reject("LogEcomEventOrderCancelledError", "Payload cannot be null", null)
                } else {
                    Reteno.instance.logEcommerceEvent(event)
                    promise.resolve(mapOf("success" to true))
                }
            }
        } catch (e: Exception) {
            // The exception is passed as the cause, while the message stays the fixed text
            // Payload.
            promise.reject("LogEcomEventOrderCancelledError", "Payload", e)
        }
    }
}
