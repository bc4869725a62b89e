/*
 * Marks all app inbox messages as opened for a call whose Promise arrives as the first argument,
 * rejecting with ContextError when no activity is current.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Marks all messages as read
 */
class MarkAllMessagesAsOpenedFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function1<
			Array<Any?>,
			Any?,
			> {
			override fun invoke(args: Array<Any?>): Any? {
 
        val promise = args[0] as Promise
        val activity = module.appContext.currentActivity
        if (activity == null) {
          promise.reject("ContextError", "Current activity is null", null)
          return Unit
        }
        // MarkAllMessagesOpenedCallback receives the Promise instead of it being resolved here;
        // invoke returns Unit on both paths.
        Reteno.getInstance().appInbox.markAllMessagesAsOpened(
          MarkAllMessagesOpenedCallback(promise),
        )
        return Unit
			}
	}
