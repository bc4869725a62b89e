/*
 * Builds a RetenoConfig from the JavaScript options map and hands it to the main thread for SDK
 * start-up. A shared sdkInitialized flag on ExpoRetenoSdkModule guards the whole path. A repeat
 * call after the flag is set resolves true at once without reading the options. Validation runs in
 * order: apiKey, then optional debug, pause, session duration and lifecycle options, and the first
 * bad value rejects.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.reteno.core.RetenoConfig
import com.reteno.core.domain.model.event.LifecycleTrackingOptions
import expo.modules.kotlin.Promise

class InitializeSdk(private val module: ExpoRetenoSdkModule) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val options = args[0] as ReadableMap

        // Return SDK already initialized if it was already initialized
        if (ExpoRetenoSdkModule.sdkInitialized) {
            promise.resolve(true)
            return
        }

        val apiKey =
            if (options.hasKey("apiKey") && !options.isNull("apiKey")) {
                options.getString("apiKey")?.trim()
            } else {
                null
            }
        // A whitespace-only key trims to empty and is rejected with code 100, just like a missing
        // one.
        if (apiKey.isNullOrEmpty()) {
            promise.reject("100", "Missing argument: apiKey", null)
            return
        }

        try {
            val builder =
                RetenoConfig.Builder()
                    .accessKey(apiKey)
            builder.setDebug(module.getOptionalBoolean(options, "isDebugMode", false))

            if (module.getOptionalBoolean(options, "pauseInAppMessages", false)) {
                builder.pauseInAppMessages(true)
            }
            if (options.hasKey("sessionDurationSeconds") && !options.isNull("sessionDurationSeconds")) {
                val sessionDurationSeconds = options.getDouble("sessionDurationSeconds")
                // Seconds become milliseconds, so 1.5 gives 1500, and zero or negative values are
                // ignored.
                if (sessionDurationSeconds > 0) {
                    builder.sessionDuration((sessionDurationSeconds * 1000).toLong())
                }
            }

            val hasLifecycleTrackingOptions =
                options.hasKey("lifecycleTrackingOptions") && !options.isNull("lifecycleTrackingOptions")
            val lifecycleOptions: LifecycleTrackingOptions? =
                if (hasLifecycleTrackingOptions) {
                    module.parseLifecycleTrackingOptions(options.getDynamic("lifecycleTrackingOptions"))
                } else {
                    null
                }
            // A present key that parses to null is rejected, while an absent key just skips the
            // setting.
            if (hasLifecycleTrackingOptions && lifecycleOptions == null) {
                promise.reject(
                    "InvalidArgument",
                    "Invalid argument: lifecycleTrackingOptions. Expected 'ALL', 'NONE', or lifecycle options object.",
                    null
                )
                return
            }
            lifecycleOptions?.let { builder.lifecycleTrackingOptions(it) }

            // The flag is set before dispatch so that a second call resolves early, and the catch
            // clears it again if building the config throws.
            ExpoRetenoSdkModule.sdkInitialized = true

            // The promise is not settled here; it travels with the builder to the main-thread
            // runner.
            module.runOnMainThread(InitializeSdkOnMainThread(builder, promise))
        } catch (e: Exception) {
            ExpoRetenoSdkModule.sdkInitialized = false
            promise.reject("Reteno Android SDK initialize Error", e.message, e)
        }
    }
}
