/*
 * Maps a string argument to an in-app message pause behaviour on the Reteno SDK and returns Unit.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.features.iam.InAppPauseBehaviour

class SetInAppPauseBehaviourFunction : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    val inAppPauseBehaviour = args[0] as String
    // Matching ignores case, so "SKIP" and "Skip" both select SKIP_IN_APPS. Any value other than
    // skip or postpone changes nothing.
    if (inAppPauseBehaviour.lowercase() == "skip") {
      Reteno.getInstance().setInAppMessagesPauseBehaviour(InAppPauseBehaviour.SKIP_IN_APPS)
    }
    if (inAppPauseBehaviour.lowercase() == "postpone") {
      Reteno.getInstance().setInAppMessagesPauseBehaviour(InAppPauseBehaviour.POSTPONE_IN_APPS)
    }
    return Unit
  }
}
