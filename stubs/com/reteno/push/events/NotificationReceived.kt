/*
 * Stand-in for the Reteno SDK's received-push notice: it tells each listener the push's extras.
 */
package com.reteno.push.events

import android.os.Bundle

object NotificationReceived {
  private val listeners = mutableListOf<(Bundle) -> Unit>()

  fun addListener(listener: (Bundle) -> Unit) {
    listeners += listener
  }

  fun notifyListeners(extras: Bundle) = listeners.toList().forEach { it(extras) }
}
