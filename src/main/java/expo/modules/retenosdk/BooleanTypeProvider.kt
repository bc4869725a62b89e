/*
 * Returns the KType of Boolean each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object BooleanTypeProvider : () -> KType {
  override fun invoke(): KType {
    return typeOf<Boolean>()
  }
}
