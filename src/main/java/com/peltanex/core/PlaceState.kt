/*
 * Two-valued state of a place, as carried in PlaceReport.
 */
package com.peltanex.core

public enum class PlaceState {
    THERE,
    NOT_THERE;

    companion object
}
