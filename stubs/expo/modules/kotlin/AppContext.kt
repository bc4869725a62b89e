/*
 * Stand-in for Expo's AppContext: what the host gives a module, the React context and the current
 * activity (null while there is none).
 */
package expo.modules.kotlin

import android.app.Activity
import android.content.Context

class AppContext(var reactContext: Context? = null, var currentActivity: Activity? = null)
