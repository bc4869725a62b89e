/*
 * Marks all app inbox messages as opened through the Reteno SDK for a call that receives its
 * Promise as a separate parameter. It rejects with ContextError when no activity is current.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Marks all messages as read
 */
class MarkAllMessagesAsOpenedWithPromiseFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function2<
			Array<Any?>,
			 Promise,
			Unit,
			> {
			override fun invoke(args: Array<Any?>, promise: Promise): Unit {
 
        val activity = module.appContext.currentActivity
        if (activity == null) {
          promise.reject("ContextError", "Current activity is null", null)
          return
        }
        // The Promise goes to MarkAllMessagesOpenedCallback and is not resolved here; with no try
        // block, an SDK exception propagates out of invoke.
        Reteno.getInstance().appInbox.markAllMessagesAsOpened(
          MarkAllMessagesOpenedCallback(promise),
        )
      
			}
	}
