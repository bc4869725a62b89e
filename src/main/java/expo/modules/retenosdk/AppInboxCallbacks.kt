/*
 * The callbacks through which the SDK's app inbox answers: each settles its promise, and the
 * count-changed one sends each new unopened count to JavaScript as an event.
 */
package expo.modules.retenosdk

import android.util.Log
import com.reteno.core.domain.callback.RetenoResultCallback
import com.reteno.core.domain.model.appinbox.AppInboxMessages
import expo.modules.kotlin.Promise

/**
 * Holds the failure path shared by all the promise callbacks. With statusCode 404, a null response
 * and a throwable whose message is "x", the rejection message is "Reteno Android SDK error 404:
 * x"; a null statusCode leaves nothing before the colon.
 */
abstract class PromiseCallback<T>(private val promise: Promise, private val errorCode: String) : RetenoResultCallback<T> {
  override fun onFailure(statusCode: Int?, response: String?, throwable: Throwable?) {
    promise.reject(errorCode, "Reteno Android SDK error ${statusCode ?: ""}: ${response ?: throwable?.message}", throwable)
  }
}

class GetAppInboxMessagesCallback(private val promise: Promise) :
  PromiseCallback<AppInboxMessages>(promise, "GetAppInboxMessagesError") {
  override fun onSuccess(result: AppInboxMessages) {
    // Each message becomes a plain map with the keys that JavaScript reads, so no SDK type is sent
    // to it.
    val messages = result.messages.map {
      mapOf(
        "id" to it.id,
        "title" to it.title,
        "content" to it.content,
        "linkUrl" to it.linkUrl,
        "createdDate" to it.createdDate,
        "isNewMessage" to it.isNewMessage,
      )
    }
    promise.resolve(mapOf("messages" to messages, "totalPages" to result.totalPages))
  }
}

class GetAppInboxMessagesCountCallback(private val promise: Promise) :
  PromiseCallback<Int>(promise, "GetAppInboxMessagesCountError") {
  override fun onSuccess(result: Int) = promise.resolve(result)
}

class MarkAllMessagesOpenedCallback(private val promise: Promise) :
  PromiseCallback<Unit>(promise, "MarkAllMessagesAsOpenedError") {
  /**
   * The SDK succeeds with Unit, so true is resolved instead.
   */
  override fun onSuccess(result: Unit) = promise.resolve(true)
}

/**
 * This callback has no promise, so success becomes a count event and failure is only logged.
 */
class MessagesCountChangedCallback(private val module: ExpoRetenoSdkModule) : RetenoResultCallback<Int> {
  override fun onSuccess(result: Int) {
    module.sendEvent(ExpoRetenoSdkModule.UNREAD_MESSAGES_COUNT_EVENT, mapOf("count" to result))
  }

  /**
   * A failure here reaches JavaScript neither as an event nor as a rejection.
   */
  override fun onFailure(statusCode: Int?, response: String?, throwable: Throwable?) {
    Log.e("ExpoRetenoSdk", "Messages count change failed: $statusCode $response", throwable)
  }
}
