/*
 * Handles a received-push broadcast: each non-null extra is turned into a string and forwarded to
 * the Expo module, with exceptions logged so that NotificationReceived listeners still get the
 * extras bundle, or a new empty one, afterwards.
 */
package expo.modules.retenosdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.reteno.push.events.NotificationReceived

class ExpoRetenoPushReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val map = mutableMapOf<String, String>()

    intent.extras?.keySet()?.forEach { key ->
      val value = intent.extras?.get(key)
      if (value != null) {
        // Only the value's toString text is kept, whatever its type.
        map[key] = value.toString()
      }
    }

    try {
      ExpoRetenoSdkModule.onReceiveNotification(map)
    } catch (ex: Exception) {
      Log.e("ExpoRetenoPushReceiver", "Failed to forward notification to module", ex)
    }

    val extras = intent.extras ?: Bundle()
    NotificationReceived.notifyListeners(extras)
  }
}
