/*
 * Stores the flag passed from JavaScript under auto_open_links in the private RetenoPreferences
 * shared preferences and resolves the promise with true. It rejects when the React context is
 * unavailable.
 */
package expo.modules.retenosdk

import android.content.Context
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class SetAutoOpenLinksFunction(
  private val module: ExpoRetenoSdkModule,
  private val builder: ModuleDefinitionBuilder
) : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val enabled = args[0] as Boolean
    val context = module.appContext.reactContext
    if (context != null) {
      val sharedPreferences =
        context.getSharedPreferences("RetenoPreferences", Context.MODE_PRIVATE)
      with(sharedPreferences.edit()) {
        putBoolean("auto_open_links", enabled)
        // apply() writes to disk asynchronously, so the promise can resolve before the value is
        // persisted.
        apply()
      }
      promise.resolve(true)
    } else {
      promise.reject("ContextError", "React context is null", null)
    }
  }
}
