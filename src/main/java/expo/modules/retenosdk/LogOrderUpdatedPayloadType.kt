/*
 * Supplies the KType of ReadableMap for the order-updated payload argument.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object LogOrderUpdatedPayloadType : () -> KType {
    override fun invoke(): KType = typeOf<ReadableMap>()
}
