/*
 * The start: does the Expo host's part, and no more, under Robolectric. It loads the real module
 * with an activity, runs the steps given as a JSON array in -Dexample.steps and prints, after each,
 * the settled promise, the events sent to JavaScript and what changed in the SDK stand-in, the
 * posted notifications and the stored auto-open-links flag. A step is [functionName, argument?],
 * or one of ["push", {extras}], ["click", {extras}], ["activityResult", requestCode],
 * ["launch", {extras}] (the intent that launched the activity; a "data" key becomes its data URI),
 * ["inboxMessage", {id, title, content?, linkUrl?, createdDate?, isNewMessage?}] (as the server sends).
 */
package expo.modules.retenosdk

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.reteno.core.Reteno
import com.reteno.core.domain.model.appinbox.AppInboxMessage
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.records.Record
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.reflect.KClass

/**
 * The Robolectric runner supplies the activity, the main looper and the notification manager
 * shadow that the steps and state() read.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleStart {
  /**
   * setup() takes the activity through its lifecycle, so it can serve as both arguments of the
   * AppContext below and as the context that the receivers are given.
   */
  private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val module = ExpoRetenoSdkModule()

  @Test
  fun run() {
    module.appContext = AppContext(activity, activity)
    // Every event that the module sends to JavaScript is printed indented under the step that
    // caused it.
    module.eventReceiver = { name, body -> println("  event $name $body") }
    // definition() runs once, before any step; it also makes this module the liveModule through
    // which the push and click receivers send their events.
    val definition = module.definition()
    // shown holds the state lines of the previous step, so that after each step only the lines
    // that differ from it are printed.
    var shown = state()
    // Without the property the array is empty and nothing runs.
    val steps = JSONArray(System.getProperty("example.steps") ?: "[]")
    for (i in 0 until steps.length()) {
      val step = steps.getJSONArray(i)
      val name = step.getString(0)
      // opt(1) gives null for a step with no argument, so a function that takes none is called
      // with none.
      val arg = step.opt(1)
      println("> $name ${arg ?: ""}")
      when (name) {
        "push" -> ExpoRetenoPushReceiver().onReceive(activity, intentWith(arg as JSONObject))
        "click" -> ExpoRetenoClickReceiver().onReceive(activity, intentWith(arg as JSONObject))
        "launch" -> activity.intent = intentWith(arg as JSONObject).apply { getStringExtra("data")?.let { removeExtra("data"); data = Uri.parse(it) } }
        "activityResult" -> definition.activityResultHandler!!(activity, OnActivityResultPayload((arg as Number).toInt(), Activity.RESULT_OK, null))
        "inboxMessage" -> (arg as JSONObject).run {
          // optString(key, null) leaves a missing field null, and isNewMessage defaults to true,
          // so a message is unopened unless the step says otherwise.
          Reteno.instance.appInbox.addMessage(
            AppInboxMessage(getString("id"), getString("title"), optString("content", null), optString("linkUrl", null), optString("createdDate", null), optBoolean("isNewMessage", true)),
          )
        }
        else -> {
          // Only the first declared argument type is used, so each function gets at most one
          // argument.
          val types = definition.jsArgTypes(name)
          // The argument is converted as the host would for that class; for example, a Record
          // class is filled by reflection and a Boolean passes through unchanged.
          val args = if (types.isEmpty()) arrayOf() else arrayOf(hostValue(arg, (types[0].classifier as KClass<*>).java))
          // The promise prints whenever it is settled, which for functions that post to the main
          // thread is only during the idle below.
          definition.call(name, args, PrintedPromise())
        }
      }
      // This runs the tasks that were posted to the main looper, such as runOnMainThread's posts,
      // so their promises settle before the state is read.
      shadowOf(Looper.getMainLooper()).idle()
      val now = state()
      (now - shown.toSet()).forEach { println("  now $it") }
      shown = now
    }
  }

  /**
   * Only the code and the message of a rejection are printed; the cause is not.
   */
  private class PrintedPromise : Promise {
    override fun resolve(value: Any?) = println("  resolved $value")

    override fun reject(code: String, message: String?, cause: Throwable?) = println("  rejected $code: $message")
  }

  /**
   * Every extra is stored as a string; for example, {"n": 1} gives the extra "n" = "1".
   */
  private fun intentWith(extras: JSONObject) = Intent().apply { extras.keys().forEach { putExtra(it, extras.get(it).toString()) } }

  /** A JSON value converted as the host converts it for an argument of the given type. */
  private fun hostValue(value: Any?, type: Class<*>): Any? =
    when {
      // A JSON null becomes null whatever the target type.
      value == null || value == JSONObject.NULL -> null
      Record::class.java.isAssignableFrom(type) -> record(value as JSONObject, type)
      // Map values are converted as strings, so {"a": 1} becomes {"a": "1"}, and a nested object
      // becomes its JSON text.
      Map::class.java.isAssignableFrom(type) -> (value as JSONObject).keys().asSequence().associateWith { hostValue(value.get(it), String::class.java) }
      // List items are converted as strings as well; for example, [1, "x"] becomes ["1", "x"].
      List::class.java.isAssignableFrom(type) -> (0 until (value as JSONArray).length()).map { hostValue(value.get(it), String::class.java) }
      // A number sent for a String argument becomes its text; for example, 5 becomes "5".
      type == String::class.java -> value.toString()
      else -> bridgeValue(value)
    }

  /**
   * Mirrors the bridge's own types: every number becomes a Double (3 becomes 3.0), and objects and
   * arrays become JavaOnlyMap and JavaOnlyArray, converted recursively.
   */
  private fun bridgeValue(value: Any?): Any? =
    when (value) {
      is JSONObject -> JavaOnlyMap.of(*value.keys().asSequence().flatMap { sequenceOf(it, bridgeValue(value.get(it))) }.toList().toTypedArray())
      is JSONArray -> JavaOnlyArray.of(*(0 until value.length()).map { bridgeValue(value.get(it)) }.toTypedArray())
      is Number -> value.toDouble()
      JSONObject.NULL -> null
      else -> value
    }

  /**
   * The record class needs a no-argument constructor; JSON keys that match no field are ignored,
   * and fields the JSON lacks keep their defaults.
   */
  private fun record(json: JSONObject, type: Class<*>): Any {
    val record = type.getDeclaredConstructor().newInstance()
    // Walking up through the superclasses lets a subclass such as RetenoUserAttributes receive the
    // fields that it inherits.
    generateSequence(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }.filter { json.has(it.name) }.forEach { field ->
      field.isAccessible = true
      val value = json.get(field.name)
      // A field typed Any, such as marketId, gets the bridge value, so a number stays a Double;
      // any other field is converted for its declared class.
      field.set(record, if (field.type == Any::class.java) bridgeValue(value) else hostValue(value, field.type))
    }
    return record
  }

  private fun state(): List<String> {
    val reteno = Reteno.instance
    val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
    val preferences = activity.getSharedPreferences("RetenoPreferences", Context.MODE_PRIVATE)
    // listOfNotNull leaves out the auto-open line until the preference has been stored at least
    // once.
    return listOfNotNull(
      "SDK config: ${reteno.config}",
      "ecommerce events: ${reteno.ecommerceEvents}",
      "recommendation batches: ${reteno.recommendation.loggedEvents}",
      "user attributes: ${reteno.userAttributes}",
      "multi-account user attributes: ${reteno.multiAccountUserAttributes}",
      "anonymous user attributes: ${reteno.anonymousUserAttributes}",
      "in-app paused ${reteno.inAppMessagesPaused} (${reteno.inAppMessagesPauseBehaviour}), push in-app paused " +
        "${reteno.pushInAppMessagesPaused} (${reteno.pushInAppMessagesPauseBehaviour})",
      "push permission status refreshed ${reteno.pushPermissionStatusUpdates} times",
      "inbox: ${reteno.appInbox.messages.map { "${it.id}${if (it.isNewMessage) " (unopened)" else ""}" }}",
      "summary groups: ${RetenoNotificationSummaryManager.groups}",
      "notifications posted: ${notifications.map { "${it.group}: ${it.extras.getString("android.text")}" }}",
      if (preferences.contains("auto_open_links")) "auto-open links: ${preferences.getBoolean("auto_open_links", false)}" else null,
    )
  }
}
