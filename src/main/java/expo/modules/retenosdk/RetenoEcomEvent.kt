/*
 * Builds the SDK's ecommerce events from the JavaScript payload maps, whose keys are named as the
 * models' fields; each builder gives null when a required field is missing or of the wrong type.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.reteno.core.domain.model.ecom.CartUpdated
import com.reteno.core.domain.model.ecom.Order
import com.reteno.core.domain.model.ecom.OrderCancelled
import com.reteno.core.domain.model.ecom.OrderCreated
import com.reteno.core.domain.model.ecom.OrderDelivered
import com.reteno.core.domain.model.ecom.OrderItem
import com.reteno.core.domain.model.ecom.OrderUpdated
import com.reteno.core.domain.model.ecom.ProductAddedToWishlist
import com.reteno.core.domain.model.ecom.ProductCategoryView
import com.reteno.core.domain.model.ecom.ProductCategoryViewed
import com.reteno.core.domain.model.ecom.ProductInCart
import com.reteno.core.domain.model.ecom.ProductView
import com.reteno.core.domain.model.ecom.ProductViewed
import com.reteno.core.domain.model.ecom.SearchRequest
import java.time.ZonedDateTime

object RetenoEcomEvent {
  /**
   * currencyCode is optional; a missing or blank one gives null.
   */
  fun buildProductViewedFromPayload(payload: ReadableMap): ProductViewed? =
    productView(payload.optMap("product"))?.let { ProductViewed(it, payload.optString("currencyCode")) }

  fun buildProductCategoryViewedFromPayload(payload: ReadableMap): ProductCategoryViewed? {
    val category = payload.optMap("category") ?: return null
    // The category and its id are required; its attributes are not.
    val id = category.optString("productCategoryId") ?: return null
    return ProductCategoryViewed(ProductCategoryView(id, attributes(category)))
  }

  fun buildProductAddedToWishlistFromPayload(payload: ReadableMap): ProductAddedToWishlist? =
    productView(payload.optMap("product"))?.let { ProductAddedToWishlist(it, payload.optString("currencyCode")) }

  fun buildCartUpdatedFromPayload(payload: ReadableMap): CartUpdated? {
    val cartId = payload.optString("cartId") ?: return null
    // A return null inside the inline map returns from the whole function, so a single bad product
    // makes the whole event null.
    val products = payload.optMaps("products")?.map { product ->
      ProductInCart(
        product.optString("productId") ?: return null,
        product.optDouble("quantity")?.toInt() ?: return null,
        product.optDouble("price") ?: return null,
        product.optDouble("discount"),
        product.optString("name"),
        product.optString("category"),
      )
    } ?: return null
    return CartUpdated(cartId, products, payload.optString("currencyCode"))
  }

  fun buildOrderCreatedFromPayload(payload: ReadableMap): OrderCreated? =
    order(payload.optMap("order"))?.let { OrderCreated(it, payload.optString("currencyCode")) }

  fun buildOrderUpdatedFromPayload(payload: ReadableMap): OrderUpdated? =
    order(payload.optMap("order"))?.let { OrderUpdated(it, payload.optString("currencyCode")) }

  fun buildOrderDeliveredFromPayload(payload: ReadableMap): OrderDelivered? =
    payload.optString("externalOrderId")?.let { OrderDelivered(it) }

  fun buildOrderCancelledFromPayload(payload: ReadableMap): OrderCancelled? =
    payload.optString("externalOrderId")?.let { OrderCancelled(it) }

  /**
   * isFound is optional and gives null when it is missing or not a boolean.
   */
  fun buildSearchRequestFromPayload(payload: ReadableMap): SearchRequest? =
    payload.optString("searchQuery")?.let { SearchRequest(it, payload.optBoolean("isFound")) }

  /**
   * productId, price and isInStock are required; a price sent as the string "10" fails the Number
   * check and gives null.
   */
  private fun productView(product: ReadableMap?): ProductView? {
    if (product == null) return null
    return ProductView(
      product.optString("productId") ?: return null,
      product.optDouble("price") ?: return null,
      product.optBoolean("isInStock") ?: return null,
      attributes(product),
    )
  }

  /** An ISO-8601 date with its zone, as JavaScript's toISOString gives it. */
  private fun order(order: ReadableMap?): Order? {
    // externalOrderId, totalCost, status and date are required; every other field may be null.
    if (order == null) return null
    // Missing items give a null list, but a single bad item makes the whole order null.
    val items = order.optMaps("items")?.map { item ->
      OrderItem(
        item.optString("externalItemId") ?: return null,
        item.optString("name") ?: return null,
        item.optString("category") ?: return null,
        item.optDouble("quantity") ?: return null,
        item.optDouble("cost") ?: return null,
        item.optString("url") ?: return null,
      )
    }
    // A date that is present but cannot be parsed makes ZonedDateTime.parse throw a
    // DateTimeParseException instead of giving null.
    return Order(
      order.optString("externalOrderId") ?: return null,
      order.optDouble("totalCost") ?: return null,
      order.optString("status") ?: return null,
      ZonedDateTime.parse(order.optString("date") ?: return null),
      order.optString("cartId"),
      order.optString("email"),
      order.optString("phone"),
      order.optString("firstName"),
      order.optString("lastName"),
      items,
    )
  }

  /** attributes: an object whose values are strings or arrays of strings. */
  private fun attributes(map: ReadableMap): Map<String, List<String>>? =
    map.optMap("attributes")?.toHashMap()?.mapValues { (_, value) ->
      val items = when (value) {
        is ReadableArray -> value.toArrayList()
        is List<*> -> value
        else -> listOf(value)
      }
      // Null entries are dropped and whole numbers lose their fraction; a single value is wrapped,
      // so "red" gives ["red"] and 3.0 gives ["3"].
      items.mapNotNull { it?.let(::plainText) }
    }

  /**
   * The key must be present, non-null and of exactly the given type; there is no conversion
   * between types.
   */
  private fun ReadableMap.has(key: String, type: ReadableType) = hasKey(key) && !isNull(key) && getType(key) == type

  /**
   * The string is trimmed, and a blank one becomes null; for example, "  a " gives "a".
   */
  private fun ReadableMap.optString(key: String) = if (has(key, ReadableType.String)) getStringOrNull(getString(key)) else null

  private fun ReadableMap.optDouble(key: String) = if (has(key, ReadableType.Number)) getDouble(key) else null

  private fun ReadableMap.optBoolean(key: String) = if (has(key, ReadableType.Boolean)) getBoolean(key) else null

  private fun ReadableMap.optMap(key: String) = if (has(key, ReadableType.Map)) getMap(key) else null

  private fun ReadableMap.optMaps(key: String): List<ReadableMap>? {
    if (!has(key, ReadableType.Array)) return null
    val array: ReadableArray = getArray(key) ?: return null
    // A null entry makes the whole list null rather than being skipped.
    return (0 until array.size()).map { array.getMap(it) ?: return null }
  }
}
