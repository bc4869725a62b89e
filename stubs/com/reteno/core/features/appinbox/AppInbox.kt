/*
 * Stand-in for the Reteno SDK's app inbox, in memory: it holds the messages that the server would
 * send (addMessage), pages them and filters them by status, counts the unopened ones, marks one or
 * all as opened, and tells each count-changed subscriber the new unopened count.
 */
package com.reteno.core.features.appinbox

import com.reteno.core.domain.callback.RetenoResultCallback
import com.reteno.core.domain.model.appinbox.AppInboxMessage
import com.reteno.core.domain.model.appinbox.AppInboxMessages

class AppInbox {
  val messages = mutableListOf<AppInboxMessage>()
  val countSubscribers = mutableListOf<RetenoResultCallback<Int>>()

  private val unopenedCount get() = messages.count { it.isNewMessage }

  fun addMessage(message: AppInboxMessage) = changeCount { messages += message }

  /** Pages count from 1; without page and pageSize, every matching message is one page. */
  fun getAppInboxMessages(page: Int?, pageSize: Int?, status: AppInboxStatus?, callback: RetenoResultCallback<AppInboxMessages>) {
    val matching = messages.filter { status == null || it.isNewMessage == (status == AppInboxStatus.UNOPENED) }
    if (page == null || pageSize == null) return callback.onSuccess(AppInboxMessages(matching, 1))
    if (page < 1 || pageSize < 1) return callback.onFailure(400, "page and pageSize must be positive", null)
    val pages = matching.chunked(pageSize)
    callback.onSuccess(AppInboxMessages(pages.getOrElse(page - 1) { emptyList() }, pages.size))
  }

  fun getAppInboxMessagesCount(callback: RetenoResultCallback<Int>) = callback.onSuccess(unopenedCount)

  fun markAsOpened(messageId: String) = changeCount {
    messages.replaceAll { if (it.id == messageId) it.copy(isNewMessage = false) else it }
  }

  fun markAllMessagesAsOpened(callback: RetenoResultCallback<Unit>) {
    changeCount { messages.replaceAll { it.copy(isNewMessage = false) } }
    callback.onSuccess(Unit)
  }

  fun subscribeOnMessagesCountChanged(callback: RetenoResultCallback<Int>) {
    countSubscribers += callback
  }

  fun unsubscribeMessagesCountChanged(callback: RetenoResultCallback<Int>) {
    countSubscribers -= callback
  }

  fun unsubscribeAllMessagesCountChanged() = countSubscribers.clear()

  private fun changeCount(change: () -> Unit) {
    val before = unopenedCount
    change()
    if (unopenedCount != before) countSubscribers.toList().forEach { it.onSuccess(unopenedCount) }
  }
}
