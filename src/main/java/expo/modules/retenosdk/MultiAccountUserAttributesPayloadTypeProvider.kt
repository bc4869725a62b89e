package expo.modules.retenosdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf
import unnamed.RetenoMultiAccountUserAttributesPayload

object MultiAccountUserAttributesPayloadTypeProvider : () -> KType {
  override fun invoke(): KType {
    return typeOf<RetenoMultiAccountUserAttributesPayload>()
  }
}
