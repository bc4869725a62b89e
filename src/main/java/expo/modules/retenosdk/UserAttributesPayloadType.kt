/*
 * Supplies the reflected, non-nullable KType of RetenoUserAttributesPayload when invoked.
 */
package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf
import unnamed.RetenoUserAttributesPayload

internal object UserAttributesPayloadType : Function0<KType> {
  override fun invoke(): KType = typeOf<RetenoUserAttributesPayload>()
}
