/*
 * Records that the Expo host fills from the JavaScript user-attributes payloads: the top-level
 * values, a nested user object that takes precedence over them, and the attributes and address.
 */
package unnamed

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class RetenoAddress : Record {
  @Field var region: String? = null
  @Field var town: String? = null
  @Field var address: String? = null
  @Field var postcode: String? = null
}

open class RetenoAnonymousUserAttributes : Record {
  @Field var firstName: String? = null
  @Field var lastName: String? = null
  @Field var languageCode: String? = null
  @Field var timeZone: String? = null
  @Field var address: RetenoAddress? = null
  @Field var fields: Map<String, String?>? = null
  /** A string, or a number as JavaScript sends it. */
  @Field var marketId: Any? = null
}

class RetenoUserAttributes : RetenoAnonymousUserAttributes() {
  @Field var phone: String? = null
  @Field var email: String? = null
}

open class RetenoUser : Record {
  @Field var userAttributes: RetenoUserAttributes? = null
  @Field var subscriptionKeys: List<String>? = null
  @Field var groupNamesInclude: List<String>? = null
  @Field var groupNamesExclude: List<String>? = null
}

open class RetenoUserAttributesPayload : RetenoUser() {
  @Field var externalUserId: String? = null
  @Field var user: RetenoUser? = null
}

class RetenoMultiAccountUserAttributesPayload : RetenoUserAttributesPayload()
