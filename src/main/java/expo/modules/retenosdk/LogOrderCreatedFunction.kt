/*
 * Forwards an order-created ecommerce event from a JavaScript call to the Reteno SDK. It reads the
 * first argument as a ReadableMap and requires a current activity. It then builds the event with
 * RetenoEcomEvent, logs it and resolves the promise with success true. A missing activity, a null
 * event or a thrown exception each reject the promise with their own code.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class LogOrderCreatedFunction(
    private val module: ExpoRetenoSdkModule,
    private val builder: ModuleDefinitionBuilder,
) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val payload = args[0] as ReadableMap
        try {
            // Checked before building the event, so with no activity nothing is logged, even for a
            // valid payload.
            if (module.appContext.currentActivity == null) {
                promise.reject("ContextError", "Current activity is null", null)
            } else {
                val event = RetenoEcomEvent.buildOrderCreatedFromPayload(payload)
                // A null from the builder is reported as a null payload, under the same code that
                // the catch block uses.
                if (event == null) {
                    promise.reject("LogEcomEventOrderCreatedError", "Payload cannot be null", null)
                } else {
                    Reteno.instance.logEcommerceEvent(event)
                    promise.resolve(mapOf("success" to true))
                }
            }
        } catch (e: Exception) {
            promise.reject("LogEcomEventOrderCreatedError", "Payload", e)
        }
    }
}
