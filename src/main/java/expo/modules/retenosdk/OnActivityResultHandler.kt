/*
 * Forwards only activity results with request code 1001 to the module's main thread as an
 * ActivityResultMainThreadTask. All other results are ignored.
 */
package expo.modules.retenosdk

import android.app.Activity
import expo.modules.kotlin.events.OnActivityResultPayload

class OnActivityResultHandler(private val module: ExpoRetenoSdkModule) :
  (Activity, OnActivityResultPayload) -> Unit {
  override fun invoke(activity: Activity, payload: OnActivityResultPayload) {
    if (payload.requestCode == 1001) {
      module.runOnMainThread(ActivityResultMainThreadTask(payload, module))
    }
  }
}
