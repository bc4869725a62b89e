/*
 * Calls the Reteno SDK's unsubscribeAllMessagesCountChanged for a call whose Promise is the first
 * argument. It resolves with null on success and rejects with ContextError or
 * UnsubscribeAllMessagesCountChangedError otherwise.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Unsubscribes all messages count changed
 */
class UnsubscribeAllMessagesCountChangedFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function1<
			Array<Any?>,
			Any?,
			> {
			override fun invoke(args: Array<Any?>): Any? {
 
        val promise = args[0] as Promise
        try {
          val activity = module.appContext.currentActivity
          if (activity == null) {
            promise.reject("ContextError", "Current activity is null", null)
            return Unit
          }
          // module.messagesCountChangedCallback keeps its value after this call, so a later
          // single-callback unsubscribe still finds it set.
          Reteno.getInstance().appInbox.unsubscribeAllMessagesCountChanged()
          promise.resolve(null)
        } catch (e: Exception) {
          promise.reject("UnsubscribeAllMessagesCountChangedError", "Something went wrong", e)
        }
        return Unit
			}
	}
