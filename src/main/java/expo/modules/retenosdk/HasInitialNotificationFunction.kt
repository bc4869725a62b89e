/*
 * Reports through the Promise whether the current activity's launching intent carries push data.
 * It resolves true when the intent has a non-null "payload" extra or a data URI, and false when it
 * has neither, and rejects with ERR_NO_CONTEXT when there is no activity or React context. The
 * intent is read inside a coroutine, so invoke returns Unit before the Promise is settled.
 */
package expo.modules.retenosdk

import expo.modules.kotlin.Promise
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checks for initial push
 */
class HasInitialNotificationFunction(
		private val module: ExpoRetenoSdkModule,
	) : Function1<
			Array<Any?>,
			Any?,
			> {
			override fun invoke(args: Array<Any?>): Any? {
 
            val promise = args[0] as Promise
            val context = module.appContext.reactContext
            val activity = module.appContext.currentActivity
            
              if (activity == null || context == null) {
                promise.reject("ERR_NO_CONTEXT", "Activity or Context is null", null)
                return Unit
              }
              
              // Dispatchers.Main runs the intent lookup on the main thread.
              CoroutineScope(Dispatchers.Main).launch {

                val intent = activity.intent

                val payload = if(intent.extras != null) intent.extras!!["payload"] else null
                

                // The payload extra takes precedence, so when it is present the intent's data is
                // never examined.
                if (payload != null) {
                  promise.resolve(true)
                  return@launch
                }


                // Example: with no extras and a data URI this resolves true; with neither it
                // resolves false.
                val data = intent.data
                
                if (data == null) {
                  promise.resolve(false)
                  return@launch
                }

                promise.resolve(true)
              }



            return Unit
			}
	}
