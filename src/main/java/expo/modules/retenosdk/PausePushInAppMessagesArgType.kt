/*
 * Yields the KType of Boolean each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PausePushInAppMessagesArgType : () -> KType {
    override fun invoke(): KType = typeOf<Boolean>()
}
