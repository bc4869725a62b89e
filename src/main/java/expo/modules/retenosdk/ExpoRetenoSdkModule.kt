/*
 * The Expo module: registers each async function under its JavaScript name with its argument
 * types, the events that it sends to JavaScript and the activity-result handler, and holds the
 * helpers that the function bodies share.
 */
package expo.modules.retenosdk

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.reteno.core.domain.model.event.LifecycleTrackingOptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class ExpoRetenoSdkModule : Module() {
  var messagesCountChangedCallback: MessagesCountChangedCallback? = null

  /**
   * The module and the builder are captured here because the function objects are constructed with
   * them.
   */
  override fun definition() = ModuleDefinition {
    val module = this@ExpoRetenoSdkModule
    val builder = this
    // This assignment is repeated each time definition() runs, so the module loaded last receives
    // the broadcasts' events.
    liveModule = module
    Name("ExpoRetenoSdk")
    Events(PUSH_RECEIVED_EVENT, NOTIFICATION_CLICKED_EVENT, UNREAD_MESSAGES_COUNT_EVENT)

    AsyncFunction("initialize", InitializeSdk(module), ReadableMapArgType)
    AsyncFunction("hasInitialNotification", HasInitialNotificationFunction(module), HasInitialNotificationPromiseType)

    AsyncFunction("getAppInboxMessages", GetAppInboxMessagesFunction(module, builder), GetAppInboxMessagesPayloadType)
    AsyncFunction("getAppInboxMessagesCount", GetAppInboxMessagesCountFunction(module, builder), GetAppInboxMessagesCountPromiseType)
    AsyncFunction("markAsOpened", MarkAsOpenedFunction(module, builder), MarkAsOpenedMessageIdType)
    AsyncFunction("markAllMessagesAsOpened", MarkAllMessagesAsOpenedFunction(module, builder), MarkAllMessagesAsOpenedPromiseType)
    AsyncFunction("subscribeOnMessagesCountChanged", SubscribeOnMessagesCountChangedFunction(module, builder), SubscribeOnMessagesCountChangedPromiseType)
    // Registered with no argument type, unlike the functions around it.
    AsyncFunction("unsubscribeMessagesCountChanged", UnsubscribeMessagesCountChangedFunction(module, builder))
    AsyncFunction("unsubscribeAllMessagesCountChanged", UnsubscribeAllMessagesCountChangedFunction(module, builder), UnsubscribeAllMessagesCountChangedPromiseType)

    AsyncFunction("logProductViewed", LogProductViewedFunction(module, builder), LogProductViewedPayloadType)
    AsyncFunction("logProductCategoryViewed", LogProductCategoryViewedFunction(module, builder), LogProductCategoryViewedPayloadType)
    AsyncFunction("logProductAddedToWishlist", LogProductAddedToWishlistFunction(module, builder), LogProductAddedToWishlistPayloadType)
    AsyncFunction("logCartUpdated", LogCartUpdatedFunction(module, builder), LogCartUpdatedPayloadType)
    AsyncFunction("logOrderCreated", LogOrderCreatedFunction(module, builder), LogOrderCreatedPayloadType)
    AsyncFunction("logOrderUpdated", LogOrderUpdatedFunction(module, builder), LogOrderUpdatedPayloadType)
    AsyncFunction("logOrderDelivered", LogOrderDeliveredFunction(module, builder), LogOrderDeliveredPayloadType)
    AsyncFunction("logOrderCancelled", LogOrderCancelledFunction(module, builder), LogOrderCancelledPayloadType)
    // Uses the generic map type rather than a payload type of its own.
    AsyncFunction("logSearchRequest", LogEcomEventSearchFunction(module, builder), ReadableMapTypeProvider)
    AsyncFunction("logRecommendationEvent", LogRecommendationEvent(module), LogRecommendationEventArgType)

    AsyncFunction("setUserAttributes", UpdateUserAttributesFunction(), UserAttributesPayloadType)
    AsyncFunction("setMultiAccountUserAttributes", UpdateMultiAccountUserAttributesFunction(), MultiAccountUserAttributesPayloadTypeProvider)
    AsyncFunction("setAnonymousUserAttributes", SetAnonymousUserAttributesFunction(), AnonymousUserAttributesTypeProvider)

    AsyncFunction("pauseInAppMessages", PauseInAppMessages(), PauseInAppMessagesArgType)
    AsyncFunction("pausePushInAppMessages", PausePushInAppMessages(), PausePushInAppMessagesArgType)
    AsyncFunction("setInAppMessagesPauseBehaviour", SetInAppPauseBehaviourFunction(), StringTypeProvider)
    AsyncFunction("setPushInAppMessagesPauseBehaviour", SetPushInAppMessagesPauseBehaviour(), SetPushInAppMessagesPauseBehaviourArgType)
    AsyncFunction("setAutoOpenLinks", SetAutoOpenLinksFunction(module, builder), BooleanTypeProvider)
    AsyncFunction("setNotificationSummaryRule", InAppSummaryRule(module), InAppSummaryRuleArgType)

    // Hands each activity result to OnActivityResultHandler with this module.
    OnActivityResult(OnActivityResultHandler(module))
  }

  /** The value under key, or defaultValue when it is absent or null; any other type is refused. */
  fun getOptionalBoolean(map: ReadableMap, key: String, defaultValue: Boolean): Boolean {
    // For example, {"x": null} with defaultValue true gives true.
    if (!map.hasKey(key) || map.isNull(key)) return defaultValue
    // A value of another type is refused rather than converted; the string "true", for example,
    // throws.
    if (map.getType(key) != ReadableType.Boolean) throw IllegalArgumentException("$key must be a boolean")
    return map.getBoolean(key)
  }

  /** 'ALL', 'NONE', or an object of booleans (a missing one counts as true); null for anything else. */
  fun parseLifecycleTrackingOptions(value: Dynamic): LifecycleTrackingOptions? =
    when (value.type) {
      // The match is exact, so "all" gives null.
      ReadableType.String -> when (value.asString()) {
        "ALL" -> LifecycleTrackingOptions.ALL
        "NONE" -> LifecycleTrackingOptions.NONE
        else -> null
      }
      ReadableType.Map -> {
        val options = value.asMap()!!
        val keys = listOf("appLifecycleEnabled", "pushSubscriptionEnabled", "sessionEventsEnabled")
        // A single present, non-null, non-boolean flag, such as appLifecycleEnabled: "yes", makes
        // the whole result null.
        if (keys.any { options.hasKey(it) && !options.isNull(it) && options.getType(it) != ReadableType.Boolean }) {
          null
        } else {
          // A missing or null flag counts as true; for example, {sessionEventsEnabled: false}
          // gives (true, true, false).
          val flags = keys.map { !options.hasKey(it) || options.isNull(it) || options.getBoolean(it) }
          // The order of the flags is the order of keys, which must match the order of the
          // constructor's parameters.
          LifecycleTrackingOptions(flags[0], flags[1], flags[2])
        }
      }
      else -> null
    }

  fun runOnMainThread(task: Runnable) {
    // post() returns at once, so the task runs later, when the main looper handles it.
    Handler(Looper.getMainLooper()).post(task)
  }

  /** The array's non-null items as text. */
  fun convertReadableArrayToStringList(array: ReadableArray): List<String>? =
    array.toArrayList().mapNotNull { item -> item?.let { plainText(it) } }

  companion object {
    /**
     * The three event names are the ones declared with Events() in the definition.
     */
    const val PUSH_RECEIVED_EVENT = "reteno-push-received"
    const val NOTIFICATION_CLICKED_EVENT = "reteno-notification-clicked"
    const val UNREAD_MESSAGES_COUNT_EVENT = "reteno-unread-messages-count"

    /**
     * Volatile, so that a write on the main thread, such as the reset after a failed
     * initialization, is seen on other threads.
     */
    @Volatile
    var sdkInitialized = false

    /** The module that the host loaded last, which sends the broadcasts' events to JavaScript. */
    private var liveModule: ExpoRetenoSdkModule? = null

    /**
     * If no module has been loaded yet, liveModule is null and the event is dropped.
     */
    fun onReceiveNotification(extras: Map<String, String>) {
      liveModule?.sendEvent(PUSH_RECEIVED_EVENT, extras)
    }

    fun onClickNotification(extras: Map<String, String>) {
      liveModule?.sendEvent(NOTIFICATION_CLICKED_EVENT, extras)
    }
  }
}
