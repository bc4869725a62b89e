/*
 * Validates an optional in-app summary rule from JavaScript and passes the result, with the
 * promise, to a main-thread runner. A null rule goes to InAppSummaryNoRuleOnMainThread. Otherwise
 * the rule needs exactly one of payloadKey or groupId and may carry a boolean showSummary.
 */
package expo.modules.retenosdk

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import expo.modules.kotlin.Promise

class InAppSummaryRule(private val module: ExpoRetenoSdkModule) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val rule = args[0] as ReadableMap?
        if (rule == null) {
            module.runOnMainThread(InAppSummaryNoRuleOnMainThread(module, promise))
            return
        }
        val payloadKey =
            if (rule.hasKey("payloadKey") && !rule.isNull("payloadKey") && rule.getType("payloadKey") == ReadableType.String) {
                rule.getString("payloadKey")?.trim()
            } else {
                null
            }
        val groupId =
            if (rule.hasKey("groupId") && !rule.isNull("groupId") && rule.getType("groupId") == ReadableType.String) {
                rule.getString("groupId")?.trim()
            } else {
                null
            }
        val hasPayloadKey = !payloadKey.isNullOrEmpty()
        val hasGroupId = !groupId.isNullOrEmpty()
        // This rejects both-set and neither-set. For example, payloadKey "a" with groupId "  "
        // passes, because the trimmed groupId is empty.
        if (hasPayloadKey == hasGroupId) {
            promise.reject("InvalidArgument", "Invalid argument: provide exactly one non-empty payloadKey or groupId", null)
            return
        }
        val hasShowSummary = rule.hasKey("showSummary") && !rule.isNull("showSummary") && rule.getType("showSummary") == ReadableType.Boolean
        if (rule.hasKey("showSummary") && !rule.isNull("showSummary") && !hasShowSummary) {
            promise.reject("InvalidArgument", "Invalid argument: showSummary must be a boolean", null)
            return
        }
        // A missing or null showSummary becomes false.
        val showSummary = hasShowSummary && rule.getBoolean("showSummary")
        module.runOnMainThread(InAppSummaryOnMainThread(module, payloadKey, groupId, showSummary, promise, hasPayloadKey, hasGroupId))
    }
}
