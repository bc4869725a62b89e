/*
 * Yields the KType of a non-null String each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SetPushInAppMessagesPauseBehaviourArgType : () -> KType {
    override fun invoke(): KType = typeOf<String>()
}
