/*
 * Stand-in for the Reteno SDK's recommendation events: impressions and clicks of products shown
 * for one recommendation variant.
 */
package com.reteno.core.domain.model.recommendation.post

import java.time.ZonedDateTime

enum class RecomEventType { IMPRESSIONS, CLICKS }

data class RecomEvent(val eventType: RecomEventType, val occurred: ZonedDateTime, val productId: String)

data class RecomEvents(val recomVariantId: String, val recomEvents: List<RecomEvent>)
