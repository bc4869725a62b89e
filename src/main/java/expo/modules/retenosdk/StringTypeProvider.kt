/*
 * Returns the KType of String each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object StringTypeProvider : () -> KType {
  override fun invoke(): KType {
    return typeOf<String>()
  }
}
