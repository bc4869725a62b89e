/*
 * Serves an async call asking the Reteno app inbox for its message count. It takes the Promise
 * from the first argument and rejects it with ContextError when no activity is current. Otherwise
 * it hands the Promise to a new GetAppInboxMessagesCountCallback.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * Gets the message count for AppInbox using callback
 */
class GetAppInboxMessagesCountFunction(
		private val module: ExpoRetenoSdkModule,
		private val builder: ModuleDefinitionBuilder,
	) : Function1<
			Array<Any?>,
			Any?,
			> {
			override fun invoke(args: Array<Any?>): Any? {
 
        // The cast sits outside the try block, so a non-Promise first argument throws
        // ClassCastException out of invoke instead of rejecting.
        val promise = args[0] as Promise
        try {
          val activity = module.appContext.currentActivity
          if (activity == null) {
            promise.reject("ContextError", "Current activity is null", null)
            return Unit
          }
          // The Promise is not resolved here; a throw from the SDK call falls to the catch and
          // rejects with the exception as cause.
          Reteno.getInstance().appInbox.getAppInboxMessagesCount(GetAppInboxMessagesCountCallback(promise))
        } catch (e: Exception) {
          promise.reject("GetAppInboxMessagesCountError", "Reteno Android SDK getAppInboxMessagesCount Error", e)
        }
        return Unit
			}
	}
