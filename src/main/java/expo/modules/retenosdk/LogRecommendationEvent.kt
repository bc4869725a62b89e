/*
 * Turns a recommendation-event payload from JavaScript into a RecomEvents batch, logs it through
 * the Reteno SDK, and settles the promise with true or an error. The handler first checks for a
 * current activity. It then requires recomVariantId, impressions and clicks, and converts both
 * arrays to strings with the module helper. It builds one timestamped event per string,
 * impressions first and clicks after. Every failure path rejects the promise and returns before
 * anything is logged.
 */
package expo.modules.retenosdk

import android.os.Build
import com.facebook.react.bridge.ReadableMap
import com.reteno.core.Reteno
import com.reteno.core.domain.model.recommendation.post.RecomEvent
import com.reteno.core.domain.model.recommendation.post.RecomEventType
import com.reteno.core.domain.model.recommendation.post.RecomEvents
import expo.modules.kotlin.Promise
import java.time.ZonedDateTime

class LogRecommendationEvent(private val module: ExpoRetenoSdkModule) : (Array<Any?>, Promise) -> Unit {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        val event = args[0] as ReadableMap
        try {
            val currentActivity = module.appContext.currentActivity
            // Without a current activity the call is rejected before any payload field is read.
            if (currentActivity == null) {
                promise.reject("LogRecommendationEventError", "Current activity is null", null)
                return
            }

            val resultEvents = mutableListOf<RecomEvent>()
            val recomVariantId = if (event.hasKey("recomVariantId")) event.getString("recomVariantId") else null
            val impressionsArray = if (event.hasKey("impressions")) event.getArray("impressions") else null
            val clicksArray = if (event.hasKey("clicks")) event.getArray("clicks") else null

            // All three keys must be present, but an empty impressions or clicks array still
            // passes and simply adds no events.
            if (recomVariantId == null || impressionsArray == null || clicksArray == null) {
                promise.reject("LogRecommendationEventError", "Required fields are missing in the payload", null)
                return
            }

            // A null result from the converter is treated as an empty list.
            val impressionItems = module.convertReadableArrayToStringList(impressionsArray) ?: emptyList()
            val clickItems = module.convertReadableArrayToStringList(clicksArray) ?: emptyList()

            impressionItems.forEach { item ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    resultEvents.add(
                        RecomEvent(
                            RecomEventType.IMPRESSIONS,
                            ZonedDateTime.now(),
                            item
                        )
                    )
                }
            }

            clickItems.forEach { item ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    resultEvents.add(
                        RecomEvent(
                            RecomEventType.CLICKS,
                            ZonedDateTime.now(),
                            item
                        )
                    )
                }
            }

            val recomEventObject = RecomEvents(recomVariantId, resultEvents)
            Reteno.instance.recommendation.logRecommendations(recomEventObject)

            promise.resolve(true)
        } catch (e: IllegalArgumentException) {
            promise.reject("InvalidEventType", "Invalid recommendation event type", e)
        } catch (e: Exception) {
            promise.reject("LogRecommendationError", "Reteno Android SDK logRecommendationEvent Error", e)
        }
    }
}
