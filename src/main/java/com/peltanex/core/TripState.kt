/*
 * Seven trip states; ordinal follows declaration order, DRAFT first.
 */
package com.peltanex.core

/**
 * Lifecycle states.
 */
enum class TripState {
    DRAFT,
    INVITING,
    SCHEDULED,
    ACTIVE,
    ENDED,
    ARCHIVED,
    CANCELLED;
    companion object
}
