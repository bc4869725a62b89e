/*
 * Stand-in for the Reteno SDK's app inbox message and a page of them.
 */
package com.reteno.core.domain.model.appinbox

data class AppInboxMessage(
  val id: String,
  val title: String,
  val content: String?,
  val linkUrl: String?,
  val createdDate: String?,
  val isNewMessage: Boolean,
)

data class AppInboxMessages(val messages: List<AppInboxMessage>, val totalPages: Int)
