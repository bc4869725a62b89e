/*
 * Tasks that the module runs on the main thread: setting or clearing the notification summary
 * rule, and refreshing the SDK's push-permission status after the permission request returns.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload

class InAppSummaryOnMainThread(
  private val module: ExpoRetenoSdkModule,
  private val payloadKey: String?,
  private val groupId: String?,
  private val showSummary: Boolean,
  private val promise: Promise,
  private val hasPayloadKey: Boolean,
  private val hasGroupId: Boolean,
) : Runnable {
  override fun run() {
    RetenoNotificationSummaryManager.setRule(
      module.appContext.reactContext,
      payloadKey.takeIf { hasPayloadKey },
      groupId.takeIf { hasGroupId },
      showSummary,
    )
    promise.resolve(true)
  }
}

class InAppSummaryNoRuleOnMainThread(private val module: ExpoRetenoSdkModule, private val promise: Promise) : Runnable {
  override fun run() {
    RetenoNotificationSummaryManager.setRule(module.appContext.reactContext, null, null, false)
    promise.resolve(true)
  }
}

class ActivityResultMainThreadTask(private val payload: OnActivityResultPayload, private val module: ExpoRetenoSdkModule) : Runnable {
  override fun run() {
    Reteno.instance.updatePushPermissionStatus()
  }
}
