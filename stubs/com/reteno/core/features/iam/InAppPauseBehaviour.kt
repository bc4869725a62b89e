/*
 * Stand-in for the Reteno SDK's choice of what paused in-app messages do.
 */
package com.reteno.core.features.iam

enum class InAppPauseBehaviour { SKIP_IN_APPS, POSTPONE_IN_APPS }
