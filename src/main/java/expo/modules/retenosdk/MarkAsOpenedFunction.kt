/*
 * Marks one app inbox message as opened by its id string. The promise resolves with true once the
 * SDK call returns without throwing.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class MarkAsOpenedFunction(
  private val module: ExpoRetenoSdkModule,
  builder: ModuleDefinitionBuilder
) : (Array<Any?>, Promise) -> Unit {

  override fun invoke(args: Array<Any?>, promise: Promise) {
    val messageId = args[0] as String

    try {
      // Without a current activity the call is rejected before it reaches the SDK.
      if (module.appContext.currentActivity == null) {
        return promise.reject("ContextError", "Current activity is null", null)
      }

      Reteno.getInstance().getAppInbox().markAsOpened(messageId)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("MarkAsOpenedError", "Reteno Android SDK markAsOpened Error", e)
    }
  }
}
