package com.peltanex.core

/**
 * Every method here suspends except lastKnown and status, which return straight away. The
 * suppression stops lint flagging an implementation whose suspend body never actually suspends.
 * Counts, durations and times cross the boundary as unsigned types: UInt for hours and days, ULong
 * for trip start and end and for recoveryCreatedAt, UShort for an optional accuracy in metres. Fix
 * times are instead a signed Long in milliseconds, passed as fixTimeMs to publish and
 * noteTimeline. Optional arguments such as hours and forgetTimeline's day are nullable, and null
 * passes through unchanged. Circle shares are keyed by the pair circleId and a signed Long seq, so
 * both values must come from the same known circle. Several calls return a UInt or Boolean instead
 * of a model object. No method declares its error type, so callers have to handle exceptions
 * without relying on a signature.
 */
@Suppress("RedundantSuspendModifier")
interface PeltanexDeviceInterface {
    
    /**
     * Redeem a friend invite and return the inviter.
     */
    suspend fun acceptInvite(`link`: String, `myName`: String): Inviter
    
    /**
     * Acceptances of the given invite.
     */
    suspend fun acceptances(`inviteId`: String): List<Acceptance>
    
    /**
     * Approve a new device's enrollment using its handover code.
     */
    suspend fun addDevice(`request`: String, `code`: String): Handover
    
    /**
     * Save a place with its position and radius.
     */
    suspend fun addPlace(`name`: String, `latitude`: Double, `longitude`: Double, `radiusM`: UInt): Place
    
    /**
     * Approve waiting members of a circle.
     */
    suspend fun approveWaiting(`circleId`: String, `userIds`: List<String>): UInt
    
    /**
     * Circles you share with.
     */
    suspend fun circleShares(): List<CircleShare>
    
    /**
     * Circles you are in.
     */
    suspend fun circles(): List<Circle>
    
    /**
     * Confirm a contact with the verification code the user typed.
     */
    suspend fun confirmContact(`userId`: String, `typed`: String): Contact
    
    /**
     * Check the typed code for an accepted invite and, if it matches,
     * complete pairing.
     */
    suspend fun confirmInvite(`inviteId`: String, `userId`: String, `typed`: String): Contact
    
    /**
     * Your contacts.
     */
    suspend fun contacts(): List<Contact>
    
    /**
     * Create a named circle.
     */
    suspend fun createCircle(`name`: String): Circle
    
    /**
     * Create a group invite for a circle.
     */
    suspend fun createCircleInvite(`circleId`: String, `myName`: String, `hours`: UInt): Invite
    
    /**
     * Create an invitation valid for `hours`.
     */
    suspend fun createInvite(`myName`: String, `hours`: UInt): Invite
    
    /**
     * Create a recovery code and return it.
     */
    suspend fun createRecoveryCode(): String
    
    /**
     * Create a trip circle running from `startsAt` to `endsAt`.
     */
    suspend fun createTrip(`name`: String, `startsAt`: ULong, `endsAt`: ULong): Circle
    
    /**
     * This account's devices.
     */
    suspend fun devices(): List<AccountDevice>
    
    /**
     * Fetch and decrypt all shared positions.
     */
    suspend fun fetch(): List<SharedPosition>
    
    /**
     * Finish pending work left from an earlier run.
     */
    suspend fun finishPending(): Boolean
    
    /**
     * Upload the pending timeline points.
     */
    suspend fun flushTimeline(): UInt
    
    /**
     * Remove one day of the timeline.
     */
    suspend fun forgetTimeline(`day`: UInt?): UInt
    
    /**
     * Audiences held back by a pause.
     */
    suspend fun heldByPause(): List<Audience>
    
    /**
     * The home CA, as bytes.
     */
    suspend fun homeCa(): ByteArray
    
    /**
     * The cached last known positions.
     */
    fun lastKnown(): List<SharedPosition>
    
    /**
     * Leave a circle.
     */
    suspend fun leaveCircle(`circleId`: String)
    
    /**
     * Record a fix in the timeline.
     */
    suspend fun noteTimeline(`latitude`: Double, `longitude`: Double, `accuracyM`: UShort?, `fixTimeMs`: Long): Boolean
    
    /**
     * Whether sharing is currently paused.
     */
    suspend fun paused(): Boolean
    
    /**
     * Every saved place.
     */
    suspend fun places(): List<Place>
    
    /**
     * Read an invitation before accepting it.
     */
    suspend fun previewInvite(`link`: String): InvitePreview
    
    /**
     * Send a fix. `fixTimeMs` is when the fix was taken.
     */
    suspend fun publish(`latitude`: Double, `longitude`: Double, `accuracyM`: UShort?, `fixTimeMs`: Long, `myName`: String): Published
    
    /**
     * Remove the UnifiedPush option.
     */
    suspend fun pushClear()
    
    /**
     * The push status for settings.
     */
    suspend fun pushStatus(): PushStatus
    
    /**
     * Use UnifiedPush with the given gateway and endpoint.
     */
    suspend fun pushUseUnifiedpush(`gateway`: String, `gatewayKey`: ByteArray, `endpoint`: String, `appId`: String)
    
    /**
     * When the recovery code was created.
     */
    suspend fun recoveryCreatedAt(): ULong
    
    /**
     * Remove another of this account's devices.
     */
    suspend fun removeDevice(`deviceId`: String): Boolean
    
    /**
     * Remove a member from a group circle.
     */
    suspend fun removeMember(`circleId`: String, `userId`: String): Boolean
    
    /**
     * Delete a place.
     */
    suspend fun removePlace(`placeId`: String)
    
    /**
     * Resume sharing.
     */
    suspend fun resumeSharing()
    
    /**
     * Turn this device's timeline on or off.
     */
    suspend fun setTimelineOn(`on`: Boolean)
    
    /**
     * Share saved places with one contact.
     */
    suspend fun sharePlacesWith(`userId`: String, `placeIds`: List<String>, `hours`: UInt?): UInt
    
    /**
     * Open or refresh sharing with one contact.
     */
    suspend fun shareWith(`userId`: String, `approximate`: Boolean, `hours`: UInt?): UInt
    
    /**
     * Share with a circle you know about by (id, seq).
     */
    suspend fun shareWithCircle(`circleId`: String, `seq`: Long, `approximate`: Boolean, `hours`: UInt?): UInt
    
    /**
     * Share with a trip circle by (id, seq), optionally also with everyone
     * added later.
     */
    suspend fun shareWithTrip(`circleId`: String, `seq`: Long, `approximate`: Boolean, `everyoneAddedLater`: Boolean): UInt
    
    /**
     * People you currently share with.
     */
    suspend fun sharingWith(): List<Sharing>
    
    /**
     * This device's status.
     */
    fun status(): DeviceStatus
    
    /**
     * Stop sharing with everyone at once.
     */
    suspend fun stopAllSharing(): Boolean
    
    /**
     * Stop sharing with one contact.
     */
    suspend fun stopSharing(`userId`: String): UInt
    
    /**
     * Stop sharing with a circle.
     */
    suspend fun stopSharingCircle(`circleId`: String): Boolean
    
    /**
     * The points of one timeline day.
     */
    suspend fun timelineDay(`day`: UInt): List<TimelinePoint>
    
    /**
     * The days with timeline data.
     */
    suspend fun timelineDays(): List<TimelineDay>
    
    /**
     * One timeline day as GPX.
     */
    suspend fun timelineGpx(`day`: UInt): String
    
    /**
     * Whether this device's timeline is collecting.
     */
    suspend fun timelineOn(): Boolean
    
    /**
     * Move a trip circle on by one step.
     */
    suspend fun tripStep(`circleId`: String, `step`: TripStep): Circle
    
    /**
     * Join requests waiting for approval.
     */
    suspend fun waitingMembers(): List<WaitingMember>
    
    /**
     * Who can see your position.
     */
    suspend fun whoCanSeeMe(): List<Audience>
    
    /**
     * Empty companion object, kept so extension members can be attached to the interface name
     * itself.
     */
    companion object
}
