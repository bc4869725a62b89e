/*
 * Maps a JavaScript user-attributes payload onto Reteno's UserAttributes and User models and sends
 * them with setUserAttributes, then settles the promise. The external user id is checked first and
 * is required. Attributes, subscriptions and groups come from the nested user object when it has
 * them, otherwise from the top level. A missing id is rejected with code 400, and any exception
 * thrown while mapping or sending is rejected with code 500.
 */
package expo.modules.retenosdk

import com.reteno.core.Reteno
import com.reteno.core.domain.model.user.Address
import com.reteno.core.domain.model.user.User
import com.reteno.core.domain.model.user.UserAttributes
import com.reteno.core.domain.model.user.UserCustomField
import expo.modules.kotlin.Promise
import unnamed.RetenoUserAttributesPayload

class UpdateUserAttributesFunction : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val payload = args[0] as RetenoUserAttributesPayload
        try {
            val externalUserId = payload.externalUserId.getStringOrNull()
            if (externalUserId == null) {
                promise.reject(
                    "400",
                    "externalUserId is required for updateUserAttributes",
                    null,
                )
                // Returning here stops a promise that was just rejected from also being resolved
                // below.
                return
            }

            // Values nested under "user" take precedence over the top-level payload values
            val userPayload = payload.user
            // If user is present but has no userAttributes, the top-level attributes are used; if
            // both are absent, address stays null and fields becomes an empty list.
            val userAttributesPayload = userPayload?.userAttributes ?: payload.userAttributes
            val userAttributes = UserAttributes(
                phone = userAttributesPayload?.phone.getStringOrNull(),
                email = userAttributesPayload?.email.getStringOrNull(),
                firstName = userAttributesPayload?.firstName.getStringOrNull(),
                lastName = userAttributesPayload?.lastName.getStringOrNull(),
                languageCode = userAttributesPayload?.languageCode.getStringOrNull(),
                timeZone = userAttributesPayload?.timeZone.getStringOrNull(),
                address = userAttributesPayload?.address?.let {
                    Address(
                        region = it.region.getStringOrNull(),
                        town = it.town.getStringOrNull(),
                        address = it.address.getStringOrNull(),
                        postcode = it.postcode.getStringOrNull(),
                    )
                },
                fields = userAttributesPayload?.fields?.map {
                    // Each entry's key and value become one UserCustomField, in the order they are
                    // iterated.
                    UserCustomField(it.key, it.value)
                } ?: emptyList(),
                marketId = userAttributesPayload?.marketId.getMarketIdOrNull(),
            )

            Reteno.instance.setUserAttributes(
                externalUserId,
                User(
                    userAttributes = userAttributes,
                    subscriptionKeys = userPayload?.subscriptionKeys ?: payload.subscriptionKeys ?: emptyList(),
                    groupNamesInclude = userPayload?.groupNamesInclude ?: payload.groupNamesInclude ?: emptyList(),
                    groupNamesExclude = userPayload?.groupNamesExclude ?: payload.groupNamesExclude ?: emptyList(),
                ),
            )

            // Reached only after setUserAttributes returns without throwing.
            promise.resolve(mapOf("success" to true))
        } catch (e: Exception) {
            promise.reject("500", "Reteno Expo SDK Error", e)
        }
    }
}
