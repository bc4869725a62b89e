/*
 * Calls the Reteno SDK's unsubscribeAllMessagesCountChanged for a call given an explicit Promise,
 * resolving it with null on success. It rejects with ContextError when no activity is current.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Unsubscribes all messages count changed
 */
class UnsubscribeAllMessagesCountChangedWithPromiseFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function2<
			Array<Any?>,
			 Promise,
			Unit,
			> {
			override fun invoke(args: Array<Any?>, promise: Promise): Unit {
 
        try {
          val activity = module.appContext.currentActivity
          if (activity == null) {
            promise.reject("ContextError", "Current activity is null", null)
            return
          }
          // module.messagesCountChangedCallback is left unchanged, so it still holds any earlier
          // callback after this succeeds.
          Reteno.getInstance().appInbox.unsubscribeAllMessagesCountChanged()
          promise.resolve(null)
        } catch (e: Exception) {
          // An exception from the activity lookup or the SDK call rejects with
          // UnsubscribeAllMessagesCountChangedError and carries the exception as cause.
          promise.reject("UnsubscribeAllMessagesCountChangedError", "Something went wrong", e)
        }
      
			}
	}
