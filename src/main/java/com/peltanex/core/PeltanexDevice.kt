/*
 * Wraps a native device object, held by a Long handle, and exposes its operations as Kotlin
 * methods. Each instance method goes through callWithHandle, which reserves a count, clones the
 * handle for the native call and gives the count back afterwards. Destroy and close drop the
 * owner's count, and whichever decrement reaches zero calls clean to free the handle. Suspend
 * methods lower their arguments, start a native future and await it with the helper for the return
 * type, lifting buffers into Kotlin types. The companion creates instances through open and
 * register.
 */
package com.peltanex.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * One device of an account, opened on its directory: a handle to the native device object. Every
 * method goes to the native library with a fresh clone of the handle; close (or the cleaner, once
 * this object is unreachable) releases the handle itself. Errors are raised as [PeltanexException].
 */
public open class PeltanexDevice : Disposable, AutoCloseable, PeltanexDeviceInterface {

    /**
     * @suppress
     */
    public constructor(withHandle: UniffiWithHandle, handle: Long) {
        // The given handle becomes owned by this object, and the cleanup registered below frees
        // it, so it must not also be freed elsewhere.
        this.handle = handle
        // If destroy is never called, this frees the handle once the object becomes unreachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Native methods get clones of this handle; the handle itself is passed only to the clone and
     * free functions.
     */
    protected val handle: kotlin.Long
    /**
     * Set once by the constructor; clean is called by whichever of destroy or a finishing call
     * brings callCounter to zero.
     */
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner; destroy removes that 1, and each in-flight call adds 1 while it
    // runs. The handle is freed when the count reaches 0.
    private val callCounter = AtomicLong(1)

    /**
     * Only the first destroy removes the owner's count; a repeat, or close after destroy, fails
     * the compareAndSet and does nothing. Example: with two calls in flight the counter is 3;
     * destroy makes it 2, the calls bring it to 1 then 0, and the second call to finish runs
     * clean.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    /**
     * Synchronized makes concurrent close calls on this object take turns, though destroy already
     * ignores repeats through its flag.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Reserves a count so the handle cannot be freed mid-call, passes a fresh clone to block, and
     * returns the count even if block throws. For suspend methods the block only starts the native
     * future, so the count is returned as soon as that start call returns; the running future then
     * holds only the clone.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // A compare-and-set loop rather than incrementAndGet, so a count of 0 is never raised back
        // to 1 and a freed handle is never reused. If another thread changes the count between get
        // and compareAndSet, the loop retries.
        do {
            val c = this.callCounter.get()
            // 0 means destroy has run and every call has finished, so clean has already freed the
            // handle.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Checked before adding so that c + 1 cannot wrap around to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The clone is handed to the native call, which releases it when done.
            return block(this.uniffiCloneHandle())
        } finally {
            // If destroy ran while this call was in flight, this decrement may be the one that
            // reaches 0 and frees the handle.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // A static nested class, so the action does not capture `this` and keep it reachable.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        /**
         * Runs at most once, through clean, and frees the handle this object owns; the clones
         * handed to calls are released by the native side.
         */
        override fun run() {
            uniffiRustCall { status ->
                UniffiLib.uniffi_peltanex_ffi_fn_free_wherzadevice(handle, status)
            }
        }
    }

    /**
     * @suppress
     */
    public fun uniffiCloneHandle(): Long {
        // Called inside callWithHandle after the count is reserved, so handle is still live when
        // it is cloned. Each clone is a separate reference that the native call takes over.
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_peltanex_ffi_fn_clone_wherzadevice(handle, status)
        }
    }

    /**
     * Every suspend method here follows this path: arguments are lowered and the native future
     * started while the count is held. The await helper for the return type then waits for the
     * future, and the lambda lifts the RustBuffer into an Inviter.
     */
    override suspend fun `acceptInvite`(`link`: kotlin.String, `myName`: kotlin.String): Inviter =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_accept_invite(
                it,
                FfiConverterString.lower(`link`),
                FfiConverterString.lower(`myName`),
            )
        }) { FfiConverterTypeInviter.lift(it) }

    /**
     * A List comes back as one RustBuffer, which the sequence converter lifts into the list of
     * Acceptance values.
     */
    override suspend fun `acceptances`(`inviteId`: kotlin.String): List<Acceptance> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_acceptances(
                it,
                FfiConverterString.lower(`inviteId`),
            )
        }) { FfiConverterSequenceTypeAcceptance.lift(it) }

    override suspend fun `addDevice`(`request`: kotlin.String, `code`: kotlin.String): Handover =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_add_device(
                it,
                FfiConverterString.lower(`request`),
                FfiConverterString.lower(`code`),
            )
        }) { FfiConverterTypeHandover.lift(it) }

    /**
     * The Doubles and the UInt radius are lowered by their own converters before the call; the
     * Place is built by lifting the returned buffer.
     */
    override suspend fun `addPlace`(`name`: kotlin.String, `latitude`: kotlin.Double, `longitude`: kotlin.Double, `radiusM`: kotlin.UInt): Place =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_add_place(
                it,
                FfiConverterString.lower(`name`),
                FfiConverterDouble.lower(`latitude`),
                FfiConverterDouble.lower(`longitude`),
                FfiConverterUInt.lower(`radiusM`),
            )
        }) { FfiConverterTypePlace.lift(it) }

    /**
     * UInt results come back through the U32 future without a lift step; userIds is lowered as a
     * single sequence buffer.
     */
    override suspend fun `approveWaiting`(`circleId`: kotlin.String, `userIds`: List<kotlin.String>): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_approve_waiting(
                it,
                FfiConverterString.lower(`circleId`),
                FfiConverterSequenceString.lower(`userIds`),
            )
        })

    override suspend fun `circleShares`(): List<CircleShare> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_circle_shares(it)
        }) { FfiConverterSequenceTypeCircleShare.lift(it) }

    override suspend fun `circles`(): List<Circle> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_circles(it)
        }) { FfiConverterSequenceTypeCircle.lift(it) }

    override suspend fun `confirmContact`(`userId`: kotlin.String, `typed`: kotlin.String): Contact =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_confirm_contact(
                it,
                FfiConverterString.lower(`userId`),
                FfiConverterString.lower(`typed`),
            )
        }) { FfiConverterTypeContact.lift(it) }

    override suspend fun `confirmInvite`(`inviteId`: kotlin.String, `userId`: kotlin.String, `typed`: kotlin.String): Contact =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_confirm_invite(
                it,
                FfiConverterString.lower(`inviteId`),
                FfiConverterString.lower(`userId`),
                FfiConverterString.lower(`typed`),
            )
        }) { FfiConverterTypeContact.lift(it) }

    override suspend fun `contacts`(): List<Contact> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_contacts(it)
        }) { FfiConverterSequenceTypeContact.lift(it) }

    override suspend fun `createCircle`(`name`: kotlin.String): Circle =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_create_circle(
                it,
                FfiConverterString.lower(`name`),
            )
        }) { FfiConverterTypeCircle.lift(it) }

    override suspend fun `createCircleInvite`(`circleId`: kotlin.String, `myName`: kotlin.String, `hours`: kotlin.UInt): Invite =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_create_circle_invite(
                it,
                FfiConverterString.lower(`circleId`),
                FfiConverterString.lower(`myName`),
                FfiConverterUInt.lower(`hours`),
            )
        }) { FfiConverterTypeInvite.lift(it) }

    /**
     * Like createCircleInvite without a circle id; hours is a required UInt here, unlike the
     * optional hours of the sharing methods.
     */
    override suspend fun `createInvite`(`myName`: kotlin.String, `hours`: kotlin.UInt): Invite =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_create_invite(
                it,
                FfiConverterString.lower(`myName`),
                FfiConverterUInt.lower(`hours`),
            )
        }) { FfiConverterTypeInvite.lift(it) }

    /**
     * A plain String result still travels as a RustBuffer and is lifted by FfiConverterString.
     */
    override suspend fun `createRecoveryCode`(): kotlin.String =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_create_recovery_code(it)
        }) { FfiConverterString.lift(it) }

    /**
     * startsAt and endsAt are lowered as ULong; this method does not compare them with each other.
     */
    override suspend fun `createTrip`(`name`: kotlin.String, `startsAt`: kotlin.ULong, `endsAt`: kotlin.ULong): Circle =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_create_trip(
                it,
                FfiConverterString.lower(`name`),
                FfiConverterULong.lower(`startsAt`),
                FfiConverterULong.lower(`endsAt`),
            )
        }) { FfiConverterTypeCircle.lift(it) }

    override suspend fun `devices`(): List<AccountDevice> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_devices(it)
        }) { FfiConverterSequenceTypeAccountDevice.lift(it) }

    override suspend fun `fetch`(): List<SharedPosition> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_fetch(it)
        }) { FfiConverterSequenceTypeSharedPosition.lift(it) }

    /**
     * Boolean results come back through the I8 future, with no lift lambda.
     */
    override suspend fun `finishPending`(): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_finish_pending(it)
        })

    override suspend fun `flushTimeline`(): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_flush_timeline(it)
        })

    /**
     * A null day is lowered in the optional converter's absent form, so the native call receives a
     * buffer either way.
     */
    override suspend fun `forgetTimeline`(`day`: kotlin.UInt?): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_forget_timeline(
                it,
                FfiConverterOptionalUInt.lower(`day`),
            )
        })

    override suspend fun `heldByPause`(): List<Audience> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_held_by_pause(it)
        }) { FfiConverterSequenceTypeAudience.lift(it) }

    /**
     * The bytes come back in a RustBuffer, and FfiConverterByteArray lifts them into a ByteArray.
     */
    override suspend fun `homeCa`(): kotlin.ByteArray =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_home_ca(it)
        }) { FfiConverterByteArray.lift(it) }

    /**
     * One of two blocking methods: it runs on the caller's thread and holds the call count for the
     * whole native call. Any error in the call status is raised as PeltanexException before the
     * lift runs.
     */
    override fun `lastKnown`(): List<SharedPosition> = FfiConverterSequenceTypeSharedPosition.lift(
        callWithHandle {
            uniffiRustCallWithError(PeltanexException) { _status ->
                UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_last_known(it, _status)
            }
        }
    )

    /**
     * Unit-returning methods use the void future, so only success or an error comes back.
     */
    override suspend fun `leaveCircle`(`circleId`: kotlin.String) =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_leave_circle(
                it,
                FfiConverterString.lower(`circleId`),
            )
        })

    /**
     * fixTimeMs is passed as a raw Long with no converter. accuracyM goes through
     * FfiConverterOptionalUShort, so null is sent as a single 0 byte.
     */
    override suspend fun `noteTimeline`(`latitude`: kotlin.Double, `longitude`: kotlin.Double, `accuracyM`: kotlin.UShort?, `fixTimeMs`: kotlin.Long): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_note_timeline(
                it,
                FfiConverterDouble.lower(`latitude`),
                FfiConverterDouble.lower(`longitude`),
                FfiConverterOptionalUShort.lower(`accuracyM`),
                `fixTimeMs`,
            )
        })

    override suspend fun `paused`(): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_paused(it)
        })

    override suspend fun `places`(): List<Place> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_places(it)
        }) { FfiConverterSequenceTypePlace.lift(it) }

    override suspend fun `previewInvite`(`link`: kotlin.String): InvitePreview =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_preview_invite(
                it,
                FfiConverterString.lower(`link`),
            )
        }) { FfiConverterTypeInvitePreview.lift(it) }

    /**
     * Takes the same position arguments as noteTimeline, lowered the same way, plus myName; the
     * result is lifted into Published.
     */
    override suspend fun `publish`(`latitude`: kotlin.Double, `longitude`: kotlin.Double, `accuracyM`: kotlin.UShort?, `fixTimeMs`: kotlin.Long, `myName`: kotlin.String): Published =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_publish(
                it,
                FfiConverterDouble.lower(`latitude`),
                FfiConverterDouble.lower(`longitude`),
                FfiConverterOptionalUShort.lower(`accuracyM`),
                `fixTimeMs`,
                FfiConverterString.lower(`myName`),
            )
        }) { FfiConverterTypePublished.lift(it) }

    override suspend fun `pushClear`() =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_push_clear(it)
        })

    override suspend fun `pushStatus`(): PushStatus =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_push_status(it)
        }) { FfiConverterTypePushStatus.lift(it) }

    /**
     * gatewayKey is lowered by FfiConverterByteArray, and each of the three Strings goes as its
     * own buffer.
     */
    override suspend fun `pushUseUnifiedpush`(`gateway`: kotlin.String, `gatewayKey`: kotlin.ByteArray, `endpoint`: kotlin.String, `appId`: kotlin.String) =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_push_use_unifiedpush(
                it,
                FfiConverterString.lower(`gateway`),
                FfiConverterByteArray.lower(`gatewayKey`),
                FfiConverterString.lower(`endpoint`),
                FfiConverterString.lower(`appId`),
            )
        })

    /**
     * The U64 future carries the raw 64-bit value, which FfiConverterULong.lift turns into a
     * ULong.
     */
    override suspend fun `recoveryCreatedAt`(): kotlin.ULong =
        uniffiFutureU64(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_recovery_created_at(it)
        }) { FfiConverterULong.lift(it) }

    override suspend fun `removeDevice`(`deviceId`: kotlin.String): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_remove_device(
                it,
                FfiConverterString.lower(`deviceId`),
            )
        })

    override suspend fun `removeMember`(`circleId`: kotlin.String, `userId`: kotlin.String): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_remove_member(
                it,
                FfiConverterString.lower(`circleId`),
                FfiConverterString.lower(`userId`),
            )
        })

    override suspend fun `removePlace`(`placeId`: kotlin.String) =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_remove_place(
                it,
                FfiConverterString.lower(`placeId`),
            )
        })

    override suspend fun `resumeSharing`() =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_resume_sharing(it)
        })

    /**
     * FfiConverterBoolean lowers on before the call; the void future reports only success or
     * error.
     */
    override suspend fun `setTimelineOn`(`on`: kotlin.Boolean) =
        uniffiFutureVoid(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_set_timeline_on(
                it,
                FfiConverterBoolean.lower(`on`),
            )
        })

    /**
     * hours may be null and placeIds goes as one sequence buffer; the UInt result comes back
     * unlifted.
     */
    override suspend fun `sharePlacesWith`(`userId`: kotlin.String, `placeIds`: List<kotlin.String>, `hours`: kotlin.UInt?): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_share_places_with(
                it,
                FfiConverterString.lower(`userId`),
                FfiConverterSequenceString.lower(`placeIds`),
                FfiConverterOptionalUInt.lower(`hours`),
            )
        })

    /**
     * approximate and the optional hours are lowered by their converters; the UInt result is read
     * straight from the U32 future.
     */
    override suspend fun `shareWith`(`userId`: kotlin.String, `approximate`: kotlin.Boolean, `hours`: kotlin.UInt?): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_share_with(
                it,
                FfiConverterString.lower(`userId`),
                FfiConverterBoolean.lower(`approximate`),
                FfiConverterOptionalUInt.lower(`hours`),
            )
        })

    /**
     * seq is passed as a raw Long, like fixTimeMs; approximate goes through FfiConverterBoolean.
     */
    override suspend fun `shareWithCircle`(`circleId`: kotlin.String, `seq`: kotlin.Long, `approximate`: kotlin.Boolean, `hours`: kotlin.UInt?): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_share_with_circle(
                it,
                FfiConverterString.lower(`circleId`),
                `seq`,
                FfiConverterBoolean.lower(`approximate`),
                FfiConverterOptionalUInt.lower(`hours`),
            )
        })

    override suspend fun `shareWithTrip`(`circleId`: kotlin.String, `seq`: kotlin.Long, `approximate`: kotlin.Boolean, `everyoneAddedLater`: kotlin.Boolean): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_share_with_trip(
                it,
                FfiConverterString.lower(`circleId`),
                `seq`,
                FfiConverterBoolean.lower(`approximate`),
                FfiConverterBoolean.lower(`everyoneAddedLater`),
            )
        })

    override suspend fun `sharingWith`(): List<Sharing> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_sharing_with(it)
        }) { FfiConverterSequenceTypeSharing.lift(it) }

    /**
     * The second blocking method: it follows the same path as lastKnown, lifting the buffer into a
     * DeviceStatus.
     */
    override fun `status`(): DeviceStatus = FfiConverterTypeDeviceStatus.lift(
        callWithHandle {
            uniffiRustCallWithError(PeltanexException) { _status ->
                UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_status(it, _status)
            }
        }
    )

    override suspend fun `stopAllSharing`(): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_stop_all_sharing(it)
        })

    override suspend fun `stopSharing`(`userId`: kotlin.String): kotlin.UInt =
        uniffiFutureU32(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_stop_sharing(
                it,
                FfiConverterString.lower(`userId`),
            )
        })

    /**
     * The Boolean comes back through the I8 future, as with the other Boolean methods.
     */
    override suspend fun `stopSharingCircle`(`circleId`: kotlin.String): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_stop_sharing_circle(
                it,
                FfiConverterString.lower(`circleId`),
            )
        })

    /**
     * day is lowered by FfiConverterUInt; the points come back as one buffer, lifted by the
     * sequence converter.
     */
    override suspend fun `timelineDay`(`day`: kotlin.UInt): List<TimelinePoint> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_day(
                it,
                FfiConverterUInt.lower(`day`),
            )
        }) { FfiConverterSequenceTypeTimelinePoint.lift(it) }

    override suspend fun `timelineDays`(): List<TimelineDay> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_days(it)
        }) { FfiConverterSequenceTypeTimelineDay.lift(it) }

    /**
     * Returns the String lifted from the RustBuffer, by the same path as createRecoveryCode.
     */
    override suspend fun `timelineGpx`(`day`: kotlin.UInt): kotlin.String =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_gpx(
                it,
                FfiConverterUInt.lower(`day`),
            )
        }) { FfiConverterString.lift(it) }

    override suspend fun `timelineOn`(): kotlin.Boolean =
        uniffiFutureI8(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_timeline_on(it)
        })

    /**
     * step is a TripStep lowered by its own converter; the returned Circle is lifted from a
     * buffer.
     */
    override suspend fun `tripStep`(`circleId`: kotlin.String, `step`: TripStep): Circle =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_trip_step(
                it,
                FfiConverterString.lower(`circleId`),
                FfiConverterTypeTripStep.lower(`step`),
            )
        }) { FfiConverterTypeCircle.lift(it) }

    override suspend fun `waitingMembers`(): List<WaitingMember> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_waiting_members(it)
        }) { FfiConverterSequenceTypeWaitingMember.lift(it) }

    /**
     * Returns the same Audience list type as heldByPause, lifted by the same sequence converter.
     */
    override suspend fun `whoCanSeeMe`(): List<Audience> =
        uniffiFutureRustBuffer(callWithHandle {
            UniffiLib.uniffi_peltanex_ffi_fn_method_wherzadevice_who_can_see_me(it)
        }) { FfiConverterSequenceTypeAudience.lift(it) }

    /**
     * These factories run without an instance, so they skip callWithHandle. The U64 future yields
     * the new native handle, which FfiConverterTypePeltanexDevice.lift wraps in a PeltanexDevice.
     */
    companion object {
        /**
         * Opens the device kept in [dir]; the [vault] unwraps its store key. Raises NotInitialised
         * when [dir] holds no device, and RestoreUnfinished after a restore that was cut off.
         */
        suspend fun `open`(`dir`: kotlin.String, `caPem`: kotlin.ByteArray?, `vault`: KeyVault?): PeltanexDevice =
            uniffiFutureU64(
                UniffiLib.uniffi_peltanex_ffi_fn_constructor_wherzadevice_open(
                    FfiConverterString.lower(`dir`),
                    FfiConverterOptionalByteArray.lower(`caPem`),
                    FfiConverterOptionalTypeKeyVault.lower(`vault`),
                )
            ) { FfiConverterTypePeltanexDevice.lift(it) }

        /**
         * Creates a new account at [home] with this as its first device, kept in [dir]; the
         * [vault] wraps its store key.
         */
        suspend fun `register`(
            `dir`: kotlin.String,
            `home`: kotlin.String,
            `kind`: DeviceKind,
            `registrationCode`: kotlin.String?,
            `caPem`: kotlin.ByteArray?,
            `vault`: KeyVault?,
        ): PeltanexDevice =
            uniffiFutureU64(
                UniffiLib.uniffi_peltanex_ffi_fn_constructor_wherzadevice_register(
                    FfiConverterString.lower(`dir`),
                    FfiConverterString.lower(`home`),
                    FfiConverterTypeDeviceKind.lower(`kind`),
                    FfiConverterOptionalString.lower(`registrationCode`),
                    FfiConverterOptionalByteArray.lower(`caPem`),
                    FfiConverterOptionalTypeKeyVault.lower(`vault`),
                )
            ) { FfiConverterTypePeltanexDevice.lift(it) }
    }
}
