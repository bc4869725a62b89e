/*
 * Stand-in for the Reteno SDK's recommendation feature: it keeps each batch of events logged.
 */
package com.reteno.core.features.recommendation

import com.reteno.core.domain.model.recommendation.post.RecomEvents

class Recommendation {
  val loggedEvents = mutableListOf<RecomEvents>()

  fun logRecommendations(events: RecomEvents) {
    loggedEvents += events
  }
}
