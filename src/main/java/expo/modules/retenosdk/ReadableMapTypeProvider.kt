/*
 * Returns the KType of React Native's ReadableMap each time it is invoked.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ReadableMapTypeProvider : () -> KType {
  override fun invoke(): KType {
    return typeOf<ReadableMap>()
  }
}
