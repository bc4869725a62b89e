/*
 * Sends user attributes for one external user id to setMultiAccountUserAttributes. Each value
 * comes from the nested user object when it is present and from the payload's top-level fields
 * otherwise, and the values are wrapped in a User. The promise resolves with a success map, or
 * rejects with "400" when the id is missing and "500" on any exception.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.domain.model.user.Address
import com.reteno.core.domain.model.user.User
import com.reteno.core.domain.model.user.UserAttributes
import com.reteno.core.domain.model.user.UserCustomField
import expo.modules.kotlin.Promise
import unnamed.RetenoMultiAccountUserAttributesPayload

class UpdateMultiAccountUserAttributesFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val payload = args[0] as RetenoMultiAccountUserAttributesPayload

    try {
      val externalUserId = getStringOrNull(payload.externalUserId)
      // The id check runs before any attributes are built, so a missing id returns early without
      // calling the SDK.
      if (externalUserId == null) {
        promise.reject("400", "externalUserId is required for updateMultiAccountUserAttributes", null)
        return
      }

      // A nested user.userAttributes takes precedence over the top-level userAttributes. If both
      // are null, the safe calls below pass null into every attribute helper and the custom fields
      // become an empty list.
      val userAttributesSource = payload.user?.userAttributes ?: payload.userAttributes

      val customFields = userAttributesSource?.fields?.map {
        UserCustomField(it.key, it.value)
      } ?: emptyList()

      val userAttributes = UserAttributes(
        getStringOrNull(userAttributesSource?.phone),
        getStringOrNull(userAttributesSource?.email),
        getStringOrNull(userAttributesSource?.firstName),
        getStringOrNull(userAttributesSource?.lastName),
        getStringOrNull(userAttributesSource?.languageCode),
        getStringOrNull(userAttributesSource?.timeZone),
        userAttributesSource?.address?.let {
          Address(
            getStringOrNull(it.region),
            getStringOrNull(it.town),
            getStringOrNull(it.address),
            getStringOrNull(it.postcode)
          )
        },
        customFields,
        getMarketIdOrNull(userAttributesSource?.marketId)
      )

      // Each list falls back in order to the nested user value, then the top-level value, then an
      // empty list. For example, a null user.subscriptionKeys with a top-level value of ["a"]
      // gives ["a"].
      val subscriptionKeys = payload.user?.subscriptionKeys ?: payload.subscriptionKeys ?: emptyList()
      val groupNamesInclude = payload.user?.groupNamesInclude ?: payload.groupNamesInclude ?: emptyList()
      val groupNamesExclude = payload.user?.groupNamesExclude ?: payload.groupNamesExclude ?: emptyList()

      Reteno.getInstance().setMultiAccountUserAttributes(
        externalUserId,
        User(
          userAttributes = userAttributes,
          subscriptionKeys = subscriptionKeys,
          groupNamesInclude = groupNamesInclude,
          groupNamesExclude = groupNamesExclude
        )
      )

      promise.resolve(mapOf("success" to true))
    } catch (e: Exception) {
      promise.reject("500", "Reteno Expo SDK Error", e)
    }
  }
}
