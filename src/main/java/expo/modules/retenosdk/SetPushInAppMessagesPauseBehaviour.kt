/*
 * Maps a text state to an InAppPauseBehaviour, sets it on the Reteno SDK, and resolves true on
 * success.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.features.iam.InAppPauseBehaviour
import expo.modules.kotlin.Promise

class SetPushInAppMessagesPauseBehaviour : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        // "skip" | "postpone"
        val state = args[0] as String
        val behaviour =
            when (state.lowercase()) {
                "skip" -> InAppPauseBehaviour.SKIP_IN_APPS
                "postpone" -> InAppPauseBehaviour.POSTPONE_IN_APPS
                else -> {
                    promise.reject("InvalidArgument", "state must be 'skip' or 'postpone'", null)
                    return
                }
            }
        try {
            Reteno.instance.setPushInAppMessagesPauseBehaviour(behaviour)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("500", "Reteno setPushInAppMessagesPauseBehaviour Error", e)
        }
    }
}
