/*
 * Stand-in for Expo's OnActivityResultPayload: an activity result that the host hands to a module.
 */
package expo.modules.kotlin.events

import android.content.Intent

data class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)
