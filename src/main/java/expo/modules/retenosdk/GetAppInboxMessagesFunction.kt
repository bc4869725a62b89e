/*
 * Fetches app inbox messages for a payload map. Optional status, page and pageSize strings become
 * the SDK's filter and page numbers. The SDK reports back through a callback that wraps the
 * promise and settles it later.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import com.reteno.core.features.appinbox.AppInboxStatus
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class GetAppInboxMessagesFunction(private val module: ExpoRetenoSdkModule, builder: ModuleDefinitionBuilder) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val rnMap = args[0] as ReadableMap
    try {
      module.appContext.currentActivity ?: return promise.reject("ContextError", "Current activity is null", null)

      val status = if (rnMap.hasKey("status")) rnMap.getString("status") else null
      val page = if (rnMap.hasKey("page")) rnMap.getString("page") else null
      val pageSize = if (rnMap.hasKey("pageSize")) rnMap.getString("pageSize") else null

      // Case is ignored here: "opened" gives OPENED, while a missing or any other value gives
      // null.
      val retenoStatus = when (status?.uppercase()) {
        "OPENED" -> AppInboxStatus.OPENED
        "UNOPENED" -> AppInboxStatus.UNOPENED
        else -> null
      }

      Reteno.getInstance()
        .getAppInbox()
        .getAppInboxMessages(page?.toInt(), pageSize?.toInt(), retenoStatus, GetAppInboxMessagesCallback(promise))
    } catch (e: Exception)  {
      return promise.reject("GetAppInboxMessagesError", "Reteno Android SDK getAppInboxMessages Error", e)
    }
  }
}
