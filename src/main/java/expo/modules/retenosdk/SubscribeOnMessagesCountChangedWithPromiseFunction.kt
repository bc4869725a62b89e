/*
 * Registers a new MessagesCountChangedCallback on the Reteno app inbox and resolves the Promise
 * with null. The instance is kept in module.messagesCountChangedCallback, so the unsubscribe
 * function can pass the same instance back to the SDK.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Subscribes to messages count changed
 */
class SubscribeOnMessagesCountChangedWithPromiseFunction(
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
          // An earlier subscription is detached before its callback is replaced, so the unsubscribe
          // function can always reach the callback that the SDK holds.
          module.messagesCountChangedCallback?.let { Reteno.getInstance().appInbox.unsubscribeMessagesCountChanged(it) }
          module.messagesCountChangedCallback = MessagesCountChangedCallback(module)
          Reteno.getInstance().appInbox.subscribeOnMessagesCountChanged(module.messagesCountChangedCallback!!)
          promise.resolve(null)
        } catch (e: Exception) {
          // An exception from the activity lookup or the subscription rejects with
          // SubscriptionError.
          promise.reject("SubscriptionError", "Something went wrong", e)
        }
      
			}
	}
