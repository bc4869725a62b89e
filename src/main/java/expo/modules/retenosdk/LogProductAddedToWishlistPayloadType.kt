/*
 * Supplies ReadableMap's reflected KType, matching the map that LogProductAddedToWishlistFunction
 * casts its first argument to.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object LogProductAddedToWishlistPayloadType : Function0<KType> {
  override fun invoke(): KType = typeOf<ReadableMap>()
}
