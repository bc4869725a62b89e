/*
 * Stand-in for Expo's ModuleDefinitionBuilder: keeps what a module registers (its name, event
 * names, async functions with their argument types, an activity-result handler) and calls a
 * function by its JavaScript name as the host would, with arguments already converted.
 */
@file:Suppress("FunctionName")

package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ModuleDefinitionBuilder {
  class Registration(val argTypes: List<KType>, val body: Function<*>)

  var name: String? = null
  val eventNames = mutableListOf<String>()
  val functions = linkedMapOf<String, Registration>()
  var activityResultHandler: ((Activity, OnActivityResultPayload) -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    eventNames += names
  }

  fun AsyncFunction(name: String, body: (Array<Any?>, Promise) -> Unit, vararg argTypes: () -> KType) {
    functions[name] = Registration(argTypes.map { it() }, body)
  }

  fun AsyncFunction(name: String, body: (Array<Any?>) -> Any?, vararg argTypes: () -> KType) {
    functions[name] = Registration(argTypes.map { it() }, body)
  }

  fun OnActivityResult(handler: (Activity, OnActivityResultPayload) -> Unit) {
    activityResultHandler = handler
  }

  /** The argument types that JavaScript passes: a Promise type is the host's, not the caller's. */
  fun jsArgTypes(name: String): List<KType> = functions.getValue(name).argTypes.filter { it != typeOf<Promise>() }

  @Suppress("UNCHECKED_CAST")
  fun call(name: String, args: Array<Any?>, promise: Promise) {
    val function = functions[name] ?: return promise.reject("ERR_FUNCTION_NOT_FOUND", "No function $name", null)
    try {
      if (function.body is Function2<*, *, *>) {
        (function.body as (Array<Any?>, Promise) -> Unit)(args, promise)
      } else if (function.argTypes.lastOrNull() == typeOf<Promise>()) {
        (function.body as (Array<Any?>) -> Any?)(args + promise)
      } else {
        val result = (function.body as (Array<Any?>) -> Any?)(args)
        promise.resolve(if (result == Unit) null else result)
      }
    } catch (e: Exception) {
      promise.reject("ERR_UNEXPECTED", e.toString(), e)
    }
  }
}
