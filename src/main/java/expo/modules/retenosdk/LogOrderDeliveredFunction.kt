/*
 * Forwards an order-delivered ecommerce event from a JavaScript call to the Reteno SDK. It reads
 * the first argument as a ReadableMap and checks for a current activity. It builds the event with
 * RetenoEcomEvent.buildOrderDeliveredFromPayload, logs it and resolves the promise with success
 * true. A missing activity, a null event or an exception each reject the promise.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogOrderDeliveredFunction(
    private val module: ExpoRetenoSdkModule,
    private val builder: ModuleDefinitionBuilder,
) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val payload = args[0] as ReadableMap
        try {
            // With no activity, the promise is rejected with ContextError and the payload is never
            // read.
            if (module.appContext.currentActivity == null) {
                promise.reject("ContextError", "Current activity is null", null)
            } else {
                val event = RetenoEcomEvent.buildOrderDeliveredFromPayload(payload)
                // A null event means the builder could not produce one, and it is reported as a
                // null payload.
                if (event == null) {
                    promise.reject("LogEcomEventOrderDeliveredErrpr", "Payload cannot be null", null)
                } else {
                    Reteno.instance.logEcommerceEvent(event)
                    promise.resolve(mapOf("success" to true))
                }
            }
        } catch (e: Exception) {
            promise.reject("LogEcomEventOrderDeliveredErrpr", "Payload", e)
        }
    }
}
