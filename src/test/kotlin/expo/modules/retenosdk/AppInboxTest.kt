/*
 * Tests the app inbox functions through ModuleTestBase's call helper, reading the results from the
 * reteno instance and the recorded events. Before each test, three messages are added: m1 and m2
 * unopened and m3 opened. The tests check status filtering and paging, the unopened count, the
 * count events sent after marking messages, unsubscribing, and that every inbox call rejects with
 * ContextError when there is no current activity.
 */
package expo.modules.retenosdk

import com.reteno.core.domain.model.appinbox.AppInboxMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppInboxTest : ModuleTestBase() {
  /**
   * The counts of the unread-count events, in the order they were sent.
   */
  private val countEvents get() = events.filter { it.first == ExpoRetenoSdkModule.UNREAD_MESSAGES_COUNT_EVENT }.map { it.second!!["count"] }

  @Before
  fun addMessages() {
    // it != "m3" makes m3 the only message that is already opened.
    listOf("m1", "m2", "m3").forEach { reteno.appInbox.addMessage(AppInboxMessage(it, "Title $it", null, null, null, it != "m3")) }
  }

  @Suppress("UNCHECKED_CAST")
  private fun ids(query: Map<String, Any?>): Pair<List<Any?>, Any?> {
    val page = call("getAppInboxMessages", js(query)).value as Map<String, Any?>
    return (page["messages"] as List<Map<String, Any?>>).map { it["id"] } to page["totalPages"]
  }

  @Test
  fun getMessagesFiltersAndPages() {
    // Without a page size, all three messages fit on one page.
    assertEquals(listOf("m1", "m2", "m3") to 1, ids(emptyMap()))
    assertEquals(listOf("m3") to 1, ids(mapOf("status" to "opened")))
    // The status is matched case-insensitively; with a page size of 1, page 2 of the two unopened
    // messages is m2, out of 2 pages.
    assertEquals(listOf("m2") to 2, ids(mapOf("status" to "UNOPENED", "page" to "2", "pageSize" to "1")))
    // Page 0 is rejected with the inbox error code.
    assertEquals("GetAppInboxMessagesError", call("getAppInboxMessages", js(mapOf("page" to "0", "pageSize" to "2"))).code)
  }

  @Test
  fun getCount() {
    assertEquals(2, call("getAppInboxMessagesCount").value)
  }

  @Test
  fun markOneAndAllAsOpenedTellSubscribers() {
    call("subscribeOnMessagesCountChanged")
    assertEquals(true, call("markAsOpened", "m1").value)
    assertEquals(1, call("getAppInboxMessagesCount").value)
    assertEquals(true, call("markAllMessagesAsOpened").value)
    assertEquals(0, call("getAppInboxMessagesCount").value)
    // One event follows each change: 1 after m1 is opened, then 0 after all are.
    assertEquals(listOf(1, 0), countEvents)
  }

  @Test
  fun unsubscribeStopsCountEventsAndTwiceRejects() {
    call("subscribeOnMessagesCountChanged")
    call("subscribeOnMessagesCountChanged")
    module.appContext.currentActivity = null
    // With no activity, even a repeated subscribe rejects.
    assertEquals("ContextError", call("subscribeOnMessagesCountChanged").code)
    module.appContext.currentActivity = activity
    assertEquals(null, call("unsubscribeMessagesCountChanged").code)
    // After two subscribes, one unsubscribe succeeds and a second one rejects, so only one
    // callback was held.
    assertEquals("CallbackError", call("unsubscribeMessagesCountChanged").code)
    call("markAsOpened", "m1")
    assertTrue(countEvents.isEmpty())
  }

  @Test
  fun unsubscribeAllStopsCountEvents() {
    call("subscribeOnMessagesCountChanged")
    call("subscribeOnMessagesCountChanged")
    assertEquals(null, call("unsubscribeAllMessagesCountChanged").code)
    call("markAllMessagesAsOpened")
    assertTrue(countEvents.isEmpty())
  }

  @Test
  fun everyInboxCallNeedsAnActivity() {
    call("subscribeOnMessagesCountChanged")
    module.appContext.currentActivity = null
    val calls = listOf(
      call("getAppInboxMessages", js(emptyMap<String, Any?>())), call("getAppInboxMessagesCount"), call("markAsOpened", "m1"),
      call("markAllMessagesAsOpened"), call("subscribeOnMessagesCountChanged"), call("unsubscribeMessagesCountChanged"),
      call("unsubscribeAllMessagesCountChanged"),
    )
    // All seven calls reject with ContextError, including those that would only unsubscribe.
    assertEquals(List(7) { "ContextError" }, calls.map { it.code })
    // The two unopened messages stay unopened, so the rejected mark calls changed nothing.
    assertEquals(2, reteno.appInbox.messages.count { it.isNewMessage })
  }
}
