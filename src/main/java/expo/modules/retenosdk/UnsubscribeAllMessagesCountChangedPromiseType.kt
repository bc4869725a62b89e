/*
 * Returns the reflected KType of Promise each time it is invoked, describing an async function's
 * Promise argument.
 */
package expo.modules.retenosdk

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides the Promise argument type
 */
object UnsubscribeAllMessagesCountChangedPromiseType : Function0<
			KType
			> {
			override fun invoke(): KType {
        			return typeOf<Promise>()
        		  }
	}
