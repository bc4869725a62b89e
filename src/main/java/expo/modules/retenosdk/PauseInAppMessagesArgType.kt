/*
 * Yields the KType of a non-null Boolean each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PauseInAppMessagesArgType : () -> KType {
    override fun invoke(): KType = typeOf<Boolean>()
}
