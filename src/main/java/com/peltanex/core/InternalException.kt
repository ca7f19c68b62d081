/*
 * Exception with only a message; it adds no fields or behaviour.
 */
package com.peltanex.core

public class InternalException(message: String) : kotlin.Exception(message)
