/*
 * Stand-in for the Reteno SDK's start-up configuration and its builder.
 */
package com.reteno.core

import com.reteno.core.domain.model.event.LifecycleTrackingOptions

/**
 * An immutable start-up configuration that Builder fills step by step; any setter left uncalled
 * leaves null or false in build().
 */
data class RetenoConfig(
  val accessKey: String?,
  val isDebug: Boolean,
  val pauseInAppMessages: Boolean,
  val sessionDurationMillis: Long?,
  val lifecycleTrackingOptions: LifecycleTrackingOptions?,
) {
  class Builder {
    private var accessKey: String? = null
    private var isDebug = false
    private var pauseInAppMessages = false
    private var sessionDurationMillis: Long? = null
    private var lifecycleTrackingOptions: LifecycleTrackingOptions? = null

    fun accessKey(accessKey: String) = apply { this.accessKey = accessKey }

    fun setDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }

    fun pauseInAppMessages(isPaused: Boolean) = apply { pauseInAppMessages = isPaused }

    fun sessionDuration(millis: Long) = apply { sessionDurationMillis = millis }

    fun lifecycleTrackingOptions(options: LifecycleTrackingOptions) = apply { lifecycleTrackingOptions = options }

    fun build() = RetenoConfig(accessKey, isDebug, pauseInAppMessages, sessionDurationMillis, lifecycleTrackingOptions)
  }
}
