/*
 * Declares an empty public singleton object that holds no members or state.
 */
package com.peltanex.core

public object UniffiWithHandle
