/*
 * Stand-in for the Reteno SDK's app inbox message status filter.
 */
package com.reteno.core.features.appinbox

enum class AppInboxStatus { OPENED, UNOPENED }
