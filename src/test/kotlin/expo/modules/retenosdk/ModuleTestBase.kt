/*
 * Gives every test a freshly loaded module and in-memory Reteno. loadModule resets the static
 * sdkInitialized flag, replaces Reteno.instance, builds a Robolectric activity and wires
 * appContext and eventReceiver before it reads definition(). call runs a function through the
 * definition, drains the main looper so work posted there finishes, then requires the promise to
 * have settled exactly once. Events the module sends are collected in order in events, and js
 * shapes test values the way the host passes them.
 */
package expo.modules.retenosdk

import android.app.Activity
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.reteno.core.Reteno
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Loads the module as the Expo host does, with an activity, and calls its functions by name. */
abstract class ModuleTestBase {
  /**
   * Keeps the last resolved value or rejection and counts both kinds, so resolving and then
   * rejecting gives calls=2 and fails call's check.
   */
  class Settled : Promise {
    var value: Any? = null
    var code: String? = null
    var message: String? = null
    var calls = 0

    override fun resolve(value: Any?) {
      this.value = value
      calls++
    }

    override fun reject(code: String, message: String?, cause: Throwable?) {
      this.code = code
      this.message = message
      calls++
    }
  }

  lateinit var activity: Activity
  lateinit var module: ExpoRetenoSdkModule
  lateinit var definition: ModuleDefinitionBuilder
  /**
   * Every event name with its body, in send order, fed by eventReceiver.
   */
  val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  /**
   * A getter, so it always reads the instance that loadModule installed for the current test.
   */
  val reteno get() = Reteno.instance

  @Before
  fun loadModule() {
    // Reset before each test so one test's initialize cannot make a later one skip starting the
    // SDK.
    ExpoRetenoSdkModule.sdkInitialized = false
    Reteno.instance = Reteno()
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    module = ExpoRetenoSdkModule()
    module.appContext = AppContext(activity, activity)
    module.eventReceiver = { name, body -> events += name to body }
    definition = module.definition()
  }

  fun call(name: String, vararg args: Any?): Settled {
    val promise = Settled()
    definition.call(name, arrayOf(*args), promise)
    // Runs anything posted to the main looper so the promise has settled before it is checked.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals("settled once", 1, promise.calls)
    return promise
  }

  /** A JavaScript value as the host hands it on: objects as maps, arrays, numbers as doubles. */
  fun js(value: Any?): Any? =
    when (value) {
      is Map<*, *> -> JavaOnlyMap.of(*value.flatMap { listOf(it.key, js(it.value)) }.toTypedArray())
      is List<*> -> JavaOnlyArray.of(*value.map { js(it) }.toTypedArray())
      is Int -> value.toDouble()
      else -> value
    }
}
