/*
 * Starts the SDK on the main thread with the config that InitializeSdk built, then settles the
 * promise; a failure clears sdkInitialized so that a later call can try again.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.RetenoConfig
import expo.modules.kotlin.Promise

class InitializeSdkOnMainThread(private val builder: RetenoConfig.Builder, private val promise: Promise) : Runnable {
  override fun run() {
    try {
      Reteno.instance.initWithConfig(builder.build())
      promise.resolve(true)
    } catch (e: Exception) {
      ExpoRetenoSdkModule.sdkInitialized = false
      promise.reject("Reteno Android SDK initialize Error", e.message, e)
    }
  }
}
