/*
 * Yields the KType of ReadableMap, built by typeOf each time it is invoked.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object LogRecommendationEventArgType : () -> KType {
    override fun invoke(): KType = typeOf<ReadableMap>()
}
