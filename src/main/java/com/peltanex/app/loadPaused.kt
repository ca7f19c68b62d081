/*
 * Reports whether the device is paused by returning its paused() result.
 */
package com.peltanex.app

import com.peltanex.core.PeltanexDevice

suspend fun PeltanexDevice.loadPaused(): Boolean = paused()
