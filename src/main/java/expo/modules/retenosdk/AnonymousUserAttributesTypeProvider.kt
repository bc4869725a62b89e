/*
 * Returns the KType of RetenoAnonymousUserAttributes, built with typeOf, each time it is invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf
import unnamed.RetenoAnonymousUserAttributes

object AnonymousUserAttributesTypeProvider : () -> KType {
  override fun invoke(): KType {
    return typeOf<RetenoAnonymousUserAttributes>()
  }
}
