/*
 * Forwards the Boolean flag in the first argument to the SDK's pauseInAppMessages and resolves
 * true. If reading the SDK instance or the call itself throws, it rejects with the caught
 * exception.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise

class PauseInAppMessages : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val paused = args[0] as Boolean
        try {
            Reteno.instance.pauseInAppMessages(paused)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject(
                "PauseInAppMessagesError",
                "Reteno Android SDK pauseInAppMessages Error",
                e
            )
        }
    }
}
