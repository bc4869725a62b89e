/*
 * Stand-in for the Reteno SDK's user models.
 */
package com.reteno.core.domain.model.user

/**
 * User wraps UserAttributes with subscription and group lists, and each field of both is nullable
 * and defaults to null.
 */
data class Address(val region: String?, val town: String?, val address: String?, val postcode: String?)

data class UserCustomField(val key: String, val value: String?)

data class UserAttributes(
  val phone: String? = null,
  val email: String? = null,
  val firstName: String? = null,
  val lastName: String? = null,
  val languageCode: String? = null,
  val timeZone: String? = null,
  val address: Address? = null,
  val fields: List<UserCustomField>? = null,
  val marketId: String? = null,
)

data class UserAttributesAnonymous(
  val firstName: String?,
  val lastName: String?,
  val languageCode: String?,
  val timeZone: String?,
  val address: Address?,
  val fields: List<UserCustomField>?,
  val marketId: String?,
)

data class User(
  val userAttributes: UserAttributes? = null,
  val subscriptionKeys: List<String>? = null,
  val groupNamesInclude: List<String>? = null,
  val groupNamesExclude: List<String>? = null,
)
