/*
 * Supplies the reflected KType for String, matching MarkAsOpenedFunction's cast of its argument.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object MarkAsOpenedMessageIdType : Function0<KType> {
  override fun invoke(): KType = typeOf<String>()
}
