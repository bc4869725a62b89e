/*
 * Feeds intents straight into the module's push and click receivers and checks what reaches
 * JavaScript through events, what reaches listeners, and what the system NotificationManager holds
 * through Robolectric's shadow. The summary-rule tests set a grouping rule with
 * setNotificationSummaryRule. They then compare RetenoNotificationSummaryManager.groups and the
 * posted group summaries as pushes and clicks arrive. The last two tests cover the activity-result
 * handler and detection of an initial notification on the activity's launch intent.
 */
package expo.modules.retenosdk

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.reteno.push.events.NotificationReceived
import expo.modules.kotlin.events.OnActivityResultPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationsTest : ModuleTestBase() {
  /**
   * Delivers the intent synchronously, with the activity as Context, to the receiver matching its
   * action: "push" or "click". Any other action reaches neither.
   */
  private fun broadcast(intent: Intent) = intent.also {
    ExpoRetenoPushReceiver().takeIf { intent.action == "push" }?.onReceive(activity, intent)
    ExpoRetenoClickReceiver().takeIf { intent.action == "click" }?.onReceive(activity, intent)
  }

  private fun push(vararg extras: Pair<String, String>) = broadcast(Intent("push").apply { extras.forEach { putExtra(it.first, it.second) } })

  private fun click(vararg extras: Pair<String, String>) = broadcast(Intent("click").apply { extras.forEach { putExtra(it.first, it.second) } })

  /**
   * Only notifications with a group count, mapped from group to their text extra. If a group has
   * several, associate keeps the last one.
   */
  private val summaries get() = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
    .filter { it.group != null }.associate { it.group to it.extras.getString("android.text") }

  /**
   * Builds the rule map from pairs and passes it through js, as JavaScript would send it.
   */
  private fun rule(vararg entries: Pair<String, Any>) = call("setNotificationSummaryRule", js(mapOf(*entries)))

  @Test
  fun pushReachesJavaScriptAndListeners() {
    val heard = mutableListOf<String?>()
    NotificationReceived.addListener { heard += it.getString("title") }
    push("title" to "Hi", "payload" to "x")
    // The push's string extras must reach JavaScript as one flat map under the push-received
    // event.
    assertEquals(listOf(ExpoRetenoSdkModule.PUSH_RECEIVED_EVENT to mapOf("title" to "Hi", "payload" to "x")), events)
    assertEquals(listOf("Hi"), heard.takeLast(1))
  }

  @Test
  fun clickReachesClickListenersAndJavaScript() {
    val heard = mutableListOf<String?>()
    RetenoNotificationSummaryManager.addClickListener { heard += it.getString("id") }
    click("id" to "n1")
    assertEquals(listOf("n1"), heard)
    assertEquals(listOf(ExpoRetenoSdkModule.NOTIFICATION_CLICKED_EVENT to mapOf("id" to "n1")), events)
  }

  @Test
  fun summaryRuleGroupsPushesAndAClickUpdatesTheGroup() {
    // The padded payloadKey must be trimmed, since the pushes below use the plain key.
    assertEquals(true, rule("payloadKey" to " campaign ", "showSummary" to true).value)
    push("campaign" to "a", "id" to "1")
    push("campaign" to "a", "id" to "2")
    push("campaign" to "b", "id" to "3")
    // Summary text is the group's size: group a holds ids 1 and 2, and group b holds id 3.
    assertEquals(mapOf("a" to "2 notifications", "b" to "1 notifications"), summaries)

    // Clicking id 1 removes it from group a, leaving id 2, and the summary drops to one.
    click("campaign" to "a", "id" to "1")
    assertEquals(listOf(mapOf("campaign" to "a", "id" to "2")), RetenoNotificationSummaryManager.groups["a"])
    assertEquals(mapOf("a" to "1 notifications", "b" to "1 notifications"), summaries)

    // A null rule clears grouping, so the next push leaves no groups and no summaries remain.
    assertEquals(true, call("setNotificationSummaryRule", null).value)
    push("campaign" to "a", "id" to "4")
    assertTrue(RetenoNotificationSummaryManager.groups.isEmpty())
    assertTrue(summaries.isEmpty())
  }

  @Test
  fun summaryRuleGroupIdWithoutSummaryPostsNone() {
    // A fixed groupId puts every push in one group, and without showSummary no summary is posted.
    rule("groupId" to "all")
    push("id" to "1")
    assertEquals(1, RetenoNotificationSummaryManager.groups["all"]!!.size)
    assertTrue(summaries.isEmpty())
  }

  @Test
  fun summaryRuleRejectsBadRules() {
    // Refused: payloadKey and groupId together, a blank payloadKey, and a non-boolean showSummary.
    assertEquals("InvalidArgument", rule("payloadKey" to "k", "groupId" to "g").code)
    assertEquals("InvalidArgument", rule("payloadKey" to " ").code)
    assertEquals("InvalidArgument", rule("groupId" to "g", "showSummary" to "yes").code)
  }

  @Test
  fun activityResultRefreshesPushPermissionOnlyFor1001() {
    // The handler registered through OnActivityResult; request code 7 must be ignored, and only
    // 1001 refreshes the permission status, once.
    val handler = definition.activityResultHandler!!
    handler(activity, OnActivityResultPayload(7, 0, null))
    handler(activity, OnActivityResultPayload(1001, 0, null))
    ShadowLooper.idleMainLooper()
    assertEquals(1, reteno.pushPermissionStatusUpdates)
  }

  @Test
  fun initialNotificationCheckReadsTheLaunchIntent() {
    // A plain launch intent gives false; a "payload" extra or a VIEW intent with a data URI gives
    // true; with no activity the call is rejected.
    assertEquals(false, call("hasInitialNotification").value)
    activity.intent = Intent().putExtra("payload", "{}")
    assertEquals(true, call("hasInitialNotification").value)
    activity.intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://push"))
    assertEquals(true, call("hasInitialNotification").value)
    module.appContext.currentActivity = null
    assertEquals("ERR_NO_CONTEXT", call("hasInitialNotification").code)
  }
}
