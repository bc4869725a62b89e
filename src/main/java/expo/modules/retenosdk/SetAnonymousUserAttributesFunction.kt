/*
 * Converts a RetenoAnonymousUserAttributes argument into the SDK's UserAttributesAnonymous and
 * passes it to setAnonymousUserAttributes, then resolves the promise with a success map. Each
 * string goes through getStringOrNull and the market id through getMarketIdOrNull before
 * construction. Any exception rejects the promise with code "500".
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.domain.model.user.Address
import com.reteno.core.domain.model.user.UserAttributesAnonymous
import com.reteno.core.domain.model.user.UserCustomField
import expo.modules.kotlin.Promise
import unnamed.RetenoAnonymousUserAttributes

class SetAnonymousUserAttributesFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val payload = args[0] as RetenoAnonymousUserAttributes
    try {
      // A null fields map becomes an empty list, so the SDK is never given a null list. Each map
      // entry becomes one UserCustomField of its key and value.
      val customFields = payload.fields?.map {
        UserCustomField(it.key, it.value)
      } ?: emptyList()

      val userAttributesAnonymous = UserAttributesAnonymous(
        getStringOrNull(payload.firstName),
        getStringOrNull(payload.lastName),
        getStringOrNull(payload.languageCode),
        getStringOrNull(payload.timeZone),
        payload.address?.let {
          Address(
            getStringOrNull(it.region),
            getStringOrNull(it.town),
            getStringOrNull(it.address),
            getStringOrNull(it.postcode)
          )
        },
        customFields,
        getMarketIdOrNull(payload.marketId)
      )

      Reteno.getInstance().setAnonymousUserAttributes(userAttributesAnonymous)
      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      promise.reject("500", "Reteno Expo SDK Error", e)
    }
  }
}
