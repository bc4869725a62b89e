/*
 * Stand-in for the Reteno SDK's choice of lifecycle events to track.
 */
package com.reteno.core.domain.model.event

data class LifecycleTrackingOptions(
  val appLifecycleEnabled: Boolean,
  val pushSubscriptionEnabled: Boolean,
  val sessionEventsEnabled: Boolean,
) {
  companion object {
    val ALL = LifecycleTrackingOptions(true, true, true)
    val NONE = LifecycleTrackingOptions(false, false, false)
  }
}
