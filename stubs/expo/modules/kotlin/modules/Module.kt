/*
 * Stand-in for Expo's Module: the host sets appContext, reads definition() once, and receives the
 * events that the module sends to JavaScript through eventReceiver.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
  var eventReceiver: ((String, Map<String, Any?>?) -> Unit)? = null

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    eventReceiver?.invoke(name, body)
  }

  @Suppress("FunctionName")
  fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionBuilder =
    ModuleDefinitionBuilder().apply(block)
}
