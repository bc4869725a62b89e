/*
 * Yields the KType of a nullable ReadableMap each time it is invoked.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object InAppSummaryRuleArgType : () -> KType {
    override fun invoke(): KType = typeOf<ReadableMap?>()
}
