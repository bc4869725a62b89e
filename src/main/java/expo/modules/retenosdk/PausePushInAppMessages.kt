/*
 * Passes the Boolean pause status to the SDK's pausePushInAppMessages and resolves true. If the
 * call throws, it rejects with code 500 and the exception.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise

class PausePushInAppMessages : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        // pause status
        val paused = args[0] as Boolean
        try {
            Reteno.instance.pausePushInAppMessages(paused)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("500", "Reteno pausePushInAppMessages Error", e)
        }
    }
}
