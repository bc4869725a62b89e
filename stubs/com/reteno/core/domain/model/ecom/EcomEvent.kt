/*
 * Stand-in for the Reteno SDK's ecommerce events and the models that they carry.
 */
package com.reteno.core.domain.model.ecom

import java.time.ZonedDateTime

/**
 * These are ecommerce events that extend EcomEvent, which Reteno.logEcommerceEvent stores. The
 * product, cart and order models that they carry do not extend EcomEvent themselves.
 */
abstract class EcomEvent

data class ProductView(val productId: String, val price: Double, val isInStock: Boolean, val attributes: Map<String, List<String>>?)

data class ProductCategoryView(val productCategoryId: String, val attributes: Map<String, List<String>>?)

data class ProductInCart(
  val productId: String,
  val quantity: Int,
  val price: Double,
  val discount: Double?,
  val name: String?,
  val category: String?,
)

data class OrderItem(val externalItemId: String, val name: String, val category: String, val quantity: Double, val cost: Double, val url: String)

data class Order(
  val externalOrderId: String,
  val totalCost: Double,
  val status: String,
  val date: ZonedDateTime,
  val cartId: String?,
  val email: String?,
  val phone: String?,
  val firstName: String?,
  val lastName: String?,
  val items: List<OrderItem>?,
)

data class ProductViewed(val product: ProductView, val currencyCode: String?) : EcomEvent()

data class ProductCategoryViewed(val category: ProductCategoryView) : EcomEvent()

data class ProductAddedToWishlist(val product: ProductView, val currencyCode: String?) : EcomEvent()

data class CartUpdated(val cartId: String, val products: List<ProductInCart>, val currencyCode: String?) : EcomEvent()

data class OrderCreated(val order: Order, val currencyCode: String?) : EcomEvent()

data class OrderUpdated(val order: Order, val currencyCode: String?) : EcomEvent()

data class OrderDelivered(val externalOrderId: String) : EcomEvent()

data class OrderCancelled(val externalOrderId: String) : EcomEvent()

data class SearchRequest(val searchQuery: String, val isFound: Boolean?) : EcomEvent()
