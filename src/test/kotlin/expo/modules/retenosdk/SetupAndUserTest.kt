/*
 * Covers how initialize turns its options into a RetenoConfig and starts the SDK only once. It
 * also covers the three user-attribute setters, the in-app pause switches and behaviours, and the
 * auto-open-links preference. The attribute payloads are passed as ready Kotlin objects rather
 * than through js. Every result is read back from the in-memory Reteno instance, which loadModule
 * replaces before each test together with resetting sdkInitialized.
 */
package expo.modules.retenosdk

import android.content.Context
import com.reteno.core.domain.model.event.LifecycleTrackingOptions
import com.reteno.core.domain.model.user.UserCustomField
import com.reteno.core.features.iam.InAppPauseBehaviour
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RetenoAddress
import unnamed.RetenoAnonymousUserAttributes
import unnamed.RetenoMultiAccountUserAttributesPayload
import unnamed.RetenoUser
import unnamed.RetenoUserAttributes
import unnamed.RetenoUserAttributesPayload

@RunWith(RobolectricTestRunner::class)
class SetupAndUserTest : ModuleTestBase() {
  private fun initialize(options: Map<String, Any?>) = call("initialize", js(options))

  @Test
  fun initializeStartsTheSdkWithTheConfigOnce() {
    // The apiKey must be trimmed and 1.5 seconds must become 1500 ms. A partial lifecycle map
    // keeps the other flags true, giving (true, false, true).
    val options = mapOf(
      "apiKey" to " key-1 ",
      "isDebugMode" to true,
      "sessionDurationSeconds" to 1.5,
      "lifecycleTrackingOptions" to mapOf("pushSubscriptionEnabled" to false),
    )
    assertEquals(true, initialize(options).value)
    val config = reteno.config!!
    assertEquals("key-1", config.accessKey)
    assertTrue(config.isDebug)
    assertEquals(1500L, config.sessionDurationMillis)
    assertEquals(LifecycleTrackingOptions(true, false, true), config.lifecycleTrackingOptions)

    // A second initialize still resolves true but leaves the first config in place.
    assertEquals(true, initialize(mapOf("apiKey" to "key-2", "lifecycleTrackingOptions" to "NONE")).value)
    assertEquals("key-1", reteno.config!!.accessKey)
  }

  @Test
  fun initializeRejectsBadOptionsAndCanBeRetried() {
    // A blank key gives code 100, and an unknown preset or a non-boolean nested flag gives
    // InvalidArgument. A non-boolean isDebugMode gives the initialize error. None of them stores a
    // config, so a later call can still start the SDK.
    assertEquals("100", initialize(mapOf("apiKey" to "  ")).code)
    assertEquals("InvalidArgument", initialize(mapOf("apiKey" to "k", "lifecycleTrackingOptions" to "SOME")).code)
    assertEquals("InvalidArgument", initialize(mapOf("apiKey" to "k", "lifecycleTrackingOptions" to mapOf("sessionEventsEnabled" to "no"))).code)
    assertEquals("Reteno Android SDK initialize Error", initialize(mapOf("apiKey" to "k", "isDebugMode" to "yes")).code)
    assertNull(reteno.config)

    // The stub copies pauseInAppMessages from the config into inAppMessagesPaused during
    // initWithConfig.
    assertEquals(true, initialize(mapOf("apiKey" to "k", "pauseInAppMessages" to true, "lifecycleTrackingOptions" to "ALL")).value)
    assertEquals(LifecycleTrackingOptions.ALL, reteno.config!!.lifecycleTrackingOptions)
    assertTrue(reteno.inAppMessagesPaused)
  }

  /**
   * marketId is given as a double, and the tests expect it stored as the string 42, without a
   * decimal part.
   */
  private fun attributes(email: String) = RetenoUserAttributes().apply {
    this.email = email
    address = RetenoAddress().apply { town = "Kyiv" }
    fields = mapOf("plan" to "gold")
    marketId = 42.0
  }

  @Test
  fun setUserAttributesPrefersTheNestedUser() {
    // Both the top level and the nested user carry attributes; the nested user's attributes win,
    // while subscriptionKeys come from the top level.
    val payload = RetenoUserAttributesPayload().apply {
      externalUserId = "u1"
      userAttributes = attributes("top@x.io")
      subscriptionKeys = listOf("top")
      user = RetenoUser().apply { userAttributes = attributes("nested@x.io") }
    }
    assertEquals(mapOf("success" to true), call("setUserAttributes", payload).value)
    val user = reteno.userAttributes.getValue("u1")
    assertEquals("nested@x.io", user.userAttributes!!.email)
    assertEquals("Kyiv", user.userAttributes!!.address!!.town)
    // The fields map becomes a list of UserCustomField pairs.
    assertEquals(listOf(UserCustomField("plan", "gold")), user.userAttributes!!.fields)
    assertEquals("42", user.userAttributes!!.marketId)
    assertEquals(listOf("top"), user.subscriptionKeys)

    // A blank externalUserId is rejected with code 400.
    assertEquals("400", call("setUserAttributes", RetenoUserAttributesPayload().apply { externalUserId = " " }).code)
  }

  @Test
  fun setMultiAccountUserAttributesNeedsTheExternalUserId() {
    val payload = RetenoMultiAccountUserAttributesPayload().apply {
      externalUserId = "m1"
      userAttributes = attributes("m@x.io")
      groupNamesInclude = listOf("vip")
    }
    assertEquals(mapOf("success" to true), call("setMultiAccountUserAttributes", payload).value)
    val user = reteno.multiAccountUserAttributes.getValue("m1")
    assertEquals("m@x.io", user.userAttributes!!.email)
    assertEquals(listOf("vip"), user.groupNamesInclude)

    // Without externalUserId the multi-account call is rejected with code 400.
    assertEquals("400", call("setMultiAccountUserAttributes", RetenoMultiAccountUserAttributesPayload()).code)
  }

  @Test
  fun setAnonymousUserAttributes() {
    val payload = RetenoAnonymousUserAttributes().apply {
      firstName = "Ann"
      // The empty lastName is expected to become null, and the absent fields an empty list rather
      // than null.
      lastName = ""
      marketId = "eu"
    }
    assertEquals(mapOf("success" to true), call("setAnonymousUserAttributes", payload).value)
    val attributes = reteno.anonymousUserAttributes!!
    assertEquals("Ann", attributes.firstName)
    assertNull(attributes.lastName)
    assertEquals("eu", attributes.marketId)
    assertEquals(emptyList<UserCustomField>(), attributes.fields)
  }

  @Test
  fun pauseInAppMessagesAndPushInAppMessages() {
    assertEquals(true, call("pauseInAppMessages", true).value)
    assertEquals(true, call("pausePushInAppMessages", true).value)
    assertTrue(reteno.inAppMessagesPaused && reteno.pushInAppMessagesPaused)
  }

  @Test
  fun inAppPauseBehaviourIgnoresAnUnknownValue() {
    // "Postpone" must be accepted without an error code; the unknown "later" must leave the
    // earlier behaviour unchanged.
    assertNull(call("setInAppMessagesPauseBehaviour", "Postpone").code)
    assertEquals(InAppPauseBehaviour.POSTPONE_IN_APPS, reteno.inAppMessagesPauseBehaviour)
    call("setInAppMessagesPauseBehaviour", "later")
    assertEquals(InAppPauseBehaviour.POSTPONE_IN_APPS, reteno.inAppMessagesPauseBehaviour)
  }

  @Test
  fun pushInAppPauseBehaviourRejectsABadState() {
    // Unlike the non-push setter, an unknown state here is rejected with InvalidArgument.
    assertEquals(true, call("setPushInAppMessagesPauseBehaviour", "skip").value)
    assertEquals(InAppPauseBehaviour.SKIP_IN_APPS, reteno.pushInAppMessagesPauseBehaviour)
    assertEquals("InvalidArgument", call("setPushInAppMessagesPauseBehaviour", "later").code)
  }

  @Test
  fun autoOpenLinksIsStoredInPreferences() {
    assertEquals(true, call("setAutoOpenLinks", true).value)
    // The flag is read back from the "RetenoPreferences" private preferences under
    // auto_open_links.
    val preferences = activity.getSharedPreferences("RetenoPreferences", Context.MODE_PRIVATE)
    assertTrue(preferences.getBoolean("auto_open_links", false))
  }
}
