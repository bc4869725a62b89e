/*
 * Detaches the callback stored in module.messagesCountChangedCallback from the Reteno app inbox
 * and clears the field. It succeeds only while a subscribe call has left a callback stored.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Unsubscribes from messages count changed
 */
class UnsubscribeMessagesCountChangedFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function2<
			Array<Any?>,
			 Promise,
			Unit,
			> {
			override fun invoke(args: Array<Any?>, promise: Promise): Unit {
 
        // Without a stored callback the call rejects with CallbackError, so two unsubscribes in a
        // row make the second fail.
        if (module.messagesCountChangedCallback != null) {
          val activity = module.appContext.currentActivity
          if (activity == null) {
            promise.reject("ContextError", "Current activity is null", null)
            return
          }
          Reteno.getInstance().appInbox.unsubscribeMessagesCountChanged(module.messagesCountChangedCallback!!)
          // The field is cleared only after the SDK call returns; with no try block, an SDK
          // exception leaves it set and propagates out of invoke.
          module.messagesCountChangedCallback = null
          promise.resolve(null)
        } else {
          promise.reject("CallbackError", "No callback to unsubscribe", null)
        }
      
			}
	}
