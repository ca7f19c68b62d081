/*
 * Declares four enum constants, whose declaration order sets ordinal and compareTo.
 */
package com.peltanex.app

enum class Share { PRECISE, APPROXIMATE, PLACES, NOTHING }
