/*
 * Stand-in for the Reteno Android SDK's entry point (the maker's own SDK is not fetched): a small
 * in-memory replacement that keeps what the project hands it, the config it was started with,
 * the ecommerce events, the user attributes and the pause state, so that a run can show it.
 */
package com.reteno.core

import com.reteno.core.domain.model.ecom.EcomEvent
import com.reteno.core.domain.model.user.User
import com.reteno.core.domain.model.user.UserAttributesAnonymous
import com.reteno.core.features.appinbox.AppInbox
import com.reteno.core.features.iam.InAppPauseBehaviour
import com.reteno.core.features.recommendation.Recommendation

class Reteno {
  var config: RetenoConfig? = null
    private set
  val ecommerceEvents = mutableListOf<EcomEvent>()
  val recommendation = Recommendation()
  val appInbox = AppInbox()
  val userAttributes = linkedMapOf<String, User>()
  val multiAccountUserAttributes = linkedMapOf<String, User>()
  var anonymousUserAttributes: UserAttributesAnonymous? = null
    private set
  var inAppMessagesPaused = false
    private set
  var pushInAppMessagesPaused = false
    private set
  var inAppMessagesPauseBehaviour: InAppPauseBehaviour? = null
    private set
  var pushInAppMessagesPauseBehaviour: InAppPauseBehaviour? = null
    private set
  var pushPermissionStatusUpdates = 0
    private set

  @JvmName("getAppInboxFunction")
  fun getAppInbox(): AppInbox = appInbox

  fun initWithConfig(config: RetenoConfig) {
    this.config = config
    inAppMessagesPaused = config.pauseInAppMessages
  }

  fun logEcommerceEvent(event: EcomEvent) {
    ecommerceEvents += event
  }

  fun setUserAttributes(externalUserId: String, user: User) {
    userAttributes[externalUserId] = user
  }

  fun setMultiAccountUserAttributes(externalUserId: String, user: User) {
    multiAccountUserAttributes[externalUserId] = user
  }

  fun setAnonymousUserAttributes(attributes: UserAttributesAnonymous) {
    anonymousUserAttributes = attributes
  }

  fun pauseInAppMessages(isPaused: Boolean) {
    inAppMessagesPaused = isPaused
  }

  fun pausePushInAppMessages(isPaused: Boolean) {
    pushInAppMessagesPaused = isPaused
  }

  fun setInAppMessagesPauseBehaviour(behaviour: InAppPauseBehaviour) {
    inAppMessagesPauseBehaviour = behaviour
  }

  fun setPushInAppMessagesPauseBehaviour(behaviour: InAppPauseBehaviour) {
    pushInAppMessagesPauseBehaviour = behaviour
  }

  fun updatePushPermissionStatus() {
    pushPermissionStatusUpdates++
  }

  companion object {
    /** The one SDK instance; a test or the example may start from a new one. */
    @JvmStatic
    var instance = Reteno()

    @JvmStatic
    @JvmName("getInstanceFunction")
    fun getInstance(): Reteno = instance
  }
}
