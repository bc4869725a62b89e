/*
 * Handles a notification-click broadcast: the extras bundle, or an empty one, goes to the summary
 * manager's click listeners first, then each non-null extra is turned into a string and forwarded
 * to the Expo module.
 */
package expo.modules.retenosdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

class ExpoRetenoClickReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val data = intent.extras ?: Bundle.EMPTY
    RetenoNotificationSummaryManager.notifyClickListeners(data)

    // A linked map keeps the keys in the order the bundle's key set returned them.
    val map = linkedMapOf<String, String>()
    intent.extras?.keySet()?.forEach { key ->
      val value = intent.extras?.get(key)
      if (value != null) map[key] = value.toString()
    }

    try {
      ExpoRetenoSdkModule.onClickNotification(map)
    } catch (ex: Exception) {
      Log.e("ExpoRetenoPushReceiver", "Failed to forward notification to module", ex)
    }
  }
}
