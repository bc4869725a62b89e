/*
 * Exercises each ecommerce logging function through ModuleTestBase.call and reads back what the
 * in-memory Reteno instance recorded. Most tests go through logsAndRequires. It checks that a full
 * payload resolves and that the same payload, with one required field removed by without, is
 * rejected and leaves exactly one logged event. The remaining tests cover the update error code,
 * the missing-activity case and the order of a recommendation batch. Assertions count events
 * accumulated within one test, so the order of calls matters; loadModule gives every test a fresh
 * Reteno instance.
 */
package expo.modules.retenosdk

import com.reteno.core.domain.model.ecom.CartUpdated
import com.reteno.core.domain.model.ecom.EcomEvent
import com.reteno.core.domain.model.ecom.OrderCancelled
import com.reteno.core.domain.model.ecom.OrderCreated
import com.reteno.core.domain.model.ecom.OrderDelivered
import com.reteno.core.domain.model.ecom.OrderUpdated
import com.reteno.core.domain.model.ecom.ProductAddedToWishlist
import com.reteno.core.domain.model.ecom.ProductCategoryViewed
import com.reteno.core.domain.model.ecom.ProductViewed
import com.reteno.core.domain.model.ecom.SearchRequest
import com.reteno.core.domain.model.recommendation.post.RecomEventType.CLICKS
import com.reteno.core.domain.model.recommendation.post.RecomEventType.IMPRESSIONS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EcomEventsTest : ModuleTestBase() {
  /**
   * Product fixture whose attributes map a key to a list of strings; productViewed expects that
   * nested list to arrive unchanged in ProductView.attributes.
   */
  private val product = mapOf("productId" to "p1", "price" to 9.5, "isInStock" to true, "attributes" to mapOf("size" to listOf("M", "L")))
  /**
   * Integer totalCost and quantity go through js as doubles, the form in which the host passes
   * numbers.
   */
  private val order = mapOf(
    "externalOrderId" to "o1", "totalCost" to 19, "status" to "PAID", "date" to "2026-12-01T10:00:00Z",
    "items" to listOf(mapOf("externalItemId" to "i1", "name" to "Tee", "category" to "top", "quantity" to 2, "cost" to 9.5, "url" to "u")),
  )

  /**
   * Removes the key at a dot path by copying each level, so the shared fixtures are never changed.
   * Every segment before the last must name a nested map, or the cast throws.
   */
  @Suppress("UNCHECKED_CAST")
  private fun without(map: Map<String, Any?>, path: String): Map<String, Any?> {
    val key = path.substringBefore('.')
    // For "product.price", the outer map is copied with "product" replaced by a copy lacking
    // "price"; a path with no dot just drops the key.
    return if ('.' in path) map + (key to without(map[key] as Map<String, Any?>, path.substringAfter('.'))) else map - key
  }

  /** Logs the full payload, then refuses it without its required field and logs nothing more. */
  private fun logsAndRequires(function: String, payload: Map<String, Any?>, required: String): EcomEvent {
    // These ecommerce functions resolve with the map success=true, while logRecommendationEvent
    // resolves with plain true.
    assertEquals(mapOf("success" to true), call(function, js(payload)).value)
    val rejected = call(function, js(without(payload, required)))
    // The actual message is the assertion text, so a failure shows what the module rejected with.
    assertTrue(rejected.message!!, rejected.message!!.startsWith("Payload cannot be null"))
    // Only the first call is logged, which shows the incomplete payload was refused before
    // anything reached logEcommerceEvent.
    assertEquals(1, reteno.ecommerceEvents.size)
    // single() is returned for the caller's type-specific checks and also fails if the count is
    // not one.
    return reteno.ecommerceEvents.single()
  }

  @Test
  fun productViewed() {
    // Dropping the nested price must be enough for the whole event to be refused.
    val event = logsAndRequires("logProductViewed", mapOf("product" to product, "currencyCode" to "EUR"), "product.price") as ProductViewed
    assertEquals(mapOf("size" to listOf("M", "L")), event.product.attributes)
    assertEquals("EUR", event.currencyCode)
  }

  @Test
  fun productCategoryViewed() {
    val event = logsAndRequires("logProductCategoryViewed", mapOf("category" to mapOf("productCategoryId" to "c1")), "category.productCategoryId")
    assertEquals("c1", (event as ProductCategoryViewed).category.productCategoryId)
  }

  @Test
  fun productAddedToWishlist() {
    val event = logsAndRequires("logProductAddedToWishlist", mapOf("product" to product), "product.isInStock")
    assertEquals("p1", (event as ProductAddedToWishlist).product.productId)
  }

  @Test
  fun cartUpdated() {
    val cart = mapOf("cartId" to "c1", "products" to listOf(mapOf("productId" to "p1", "quantity" to 3, "price" to 2.5, "discount" to 0.5)))
    // Dropping the top-level cartId must be enough to refuse the cart.
    val event = logsAndRequires("logCartUpdated", cart, "cartId") as CartUpdated
    assertEquals(3, event.products.single().quantity)
    // discount is optional in ProductInCart; a given value must pass through unchanged.
    assertEquals(0.5, event.products.single().discount!!, 0.0)
  }

  @Test
  fun orderCreatedAndUpdated() {
    val created = logsAndRequires("logOrderCreated", mapOf("order" to order, "currencyCode" to "USD"), "order.date") as OrderCreated
    // The date string must be parsed into a ZonedDateTime, so the year read back comes from the
    // parsed value.
    assertEquals(2026, created.order.date.year)
    assertEquals("Tee", created.order.items!!.single().name)
    // A missing status in logOrderUpdated is rejected with this code; the test reads only the code
    // here, not the "Payload cannot be null" message.
    assertEquals("LogEcomEventOrderUpdatedError", call("logOrderUpdated", js(mapOf("order" to without(order, "status")))).code)
    call("logOrderUpdated", js(mapOf("order" to order)))
    // last() is needed because the OrderCreated from the first check is still in the list.
    assertEquals("o1", (reteno.ecommerceEvents.last() as OrderUpdated).order.externalOrderId)
  }

  @Test
  fun orderDelivered() {
    // Data-class equality compares every field, so the whole event is checked at once.
    assertEquals(OrderDelivered("o1"), logsAndRequires("logOrderDelivered", mapOf("externalOrderId" to "o1"), "externalOrderId"))
  }

  @Test
  fun orderCancelled() {
    assertEquals(OrderCancelled("o1"), logsAndRequires("logOrderCancelled", mapOf("externalOrderId" to "o1"), "externalOrderId"))
  }

  @Test
  fun searchRequest() {
    // isFound=false must arrive as false, not as null.
    assertEquals(SearchRequest("tee", false), logsAndRequires("logSearchRequest", mapOf("searchQuery" to "tee", "isFound" to false), "searchQuery"))
  }

  @Test
  fun ecommerceEventsNeedAnActivity() {
    // With no current activity, even a valid payload is rejected with ContextError and nothing is
    // logged.
    module.appContext.currentActivity = null
    assertEquals("ContextError", call("logOrderDelivered", js(mapOf("externalOrderId" to "o1"))).code)
    assertTrue(reteno.ecommerceEvents.isEmpty())
  }

  @Test
  fun recommendationEventLogsImpressionsThenClicks() {
    // Impressions and clicks for one variant are sent together.
    val event = mapOf("recomVariantId" to "r1", "impressions" to listOf("a", "b"), "clicks" to listOf("c"))
    assertEquals(true, call("logRecommendationEvent", js(event)).value)
    val batch = reteno.recommendation.loggedEvents.single()
    assertEquals("r1", batch.recomVariantId)
    // One batch holds every impression in list order, followed by every click.
    assertEquals(listOf(IMPRESSIONS to "a", IMPRESSIONS to "b", CLICKS to "c"), batch.recomEvents.map { it.eventType to it.productId })

    // Without clicks the whole call fails, and the earlier batch stays the only one logged.
    assertEquals("LogRecommendationEventError", call("logRecommendationEvent", js(event - "clicks")).code)
    assertEquals(1, reteno.recommendation.loggedEvents.size)
  }
}
