/*
 * Subscribes a new MessagesCountChangedCallback to app inbox count changes for a call whose
 * Promise arrives as args[0]. It resolves null once the SDK call returns and keeps the instance in
 * the module for a later unsubscribe.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Subscribes to messages count changed
 */
class SubscribeOnMessagesCountChangedFunction(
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
          // An earlier subscription is detached before its callback is replaced, so the unsubscribe
          // function can always reach the callback that the SDK holds.
          module.messagesCountChangedCallback?.let { Reteno.getInstance().appInbox.unsubscribeMessagesCountChanged(it) }
          module.messagesCountChangedCallback = MessagesCountChangedCallback(module)
          Reteno.getInstance().appInbox.subscribeOnMessagesCountChanged(module.messagesCountChangedCallback!!)
          promise.resolve(null)
        } catch (e: Exception) {
          // SubscriptionError covers any exception thrown by the activity lookup or the SDK
          // subscription.
          promise.reject("SubscriptionError", "Something went wrong", e)
        }
        return Unit
			}
	}
