/*
 * Six trip steps; ordinal follows declaration order, INVITE first.
 */
package com.peltanex.core

/**
 * A lifecycle step.
 */
enum class TripStep {
    INVITE,
    SCHEDULE,
    START,
    END,
    ARCHIVE,
    CANCEL;
    companion object
}
