package com.peltanex.core

import java.nio.ByteBuffer

public object FfiConverterTypePeltanexError : FfiConverterRustBuffer<PeltanexException> {
    override fun read(buf: ByteBuffer): PeltanexException {
        // Tags 1 to 12 select variants and must match the numbers write uses; any other tag
        // throws.
        return when(buf.getInt()) {
            1 -> PeltanexException.Network()
            2 -> PeltanexException.RateLimited()
            // Server has a UShort status that follows the tag and must be read before anything
            // after it.
            3 -> PeltanexException.Server(
                status = FfiConverterUShort.read(buf),
                )
            4 -> PeltanexException.RegistrationRefused()
            5 -> PeltanexException.NotInitialised()
            6 -> PeltanexException.AlreadyInitialised()
            7 -> PeltanexException.InUse()
            8 -> PeltanexException.RestoreUnfinished()
            9 -> PeltanexException.State()
            10 -> PeltanexException.PlatformNotReady()
            // Refused has a string reason that follows the tag.
            11 -> PeltanexException.Refused(
                reason = FfiConverterString.read(buf),
                )
            12 -> PeltanexException.Internal()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Every variant costs the 4-byte tag; only Server and Refused add their field's size, which
     * must match what write emits.
     */
    override fun allocationSize(value: PeltanexException): ULong {
        return when(value) {
            is PeltanexException.Network -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.RateLimited -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.Server -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterUShort.allocationSize(value.status)
            )
            is PeltanexException.RegistrationRefused -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.NotInitialised -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.AlreadyInitialised -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.InUse -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.RestoreUnfinished -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.State -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.PlatformNotReady -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is PeltanexException.Refused -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is PeltanexException.Internal -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
        }
    }

    /**
     * The tag goes first so read can pick the variant before reading any field.
     */
    override fun write(value: PeltanexException, buf: ByteBuffer) {
        when(value) {
            is PeltanexException.Network -> {
                // Each tag below must stay equal to the one read maps to the same variant.
                buf.putInt(1)
                Unit
            }
            is PeltanexException.RateLimited -> {
                buf.putInt(2)
                Unit
            }
            is PeltanexException.Server -> {
                buf.putInt(3)
                // Written after tag 3, in the position read expects status.
                FfiConverterUShort.write(value.status, buf)
                Unit
            }
            is PeltanexException.RegistrationRefused -> {
                buf.putInt(4)
                Unit
            }
            is PeltanexException.NotInitialised -> {
                buf.putInt(5)
                Unit
            }
            is PeltanexException.AlreadyInitialised -> {
                buf.putInt(6)
                Unit
            }
            is PeltanexException.InUse -> {
                buf.putInt(7)
                Unit
            }
            is PeltanexException.RestoreUnfinished -> {
                buf.putInt(8)
                Unit
            }
            is PeltanexException.State -> {
                buf.putInt(9)
                Unit
            }
            is PeltanexException.PlatformNotReady -> {
                buf.putInt(10)
                Unit
            }
            is PeltanexException.Refused -> {
                buf.putInt(11)
                // Written after tag 11, in the position read expects reason.
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PeltanexException.Internal -> {
                buf.putInt(12)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
