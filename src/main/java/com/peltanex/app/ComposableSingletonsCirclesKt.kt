@file:Suppress("UNCHECKED_CAST")

package com.peltanex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/** Cached composable lambdas holding fixed labels for the circle and trip screens. */
internal object ComposableSingletonsCirclesKt {
  /**
   * Each instance is built once when the object loads and shared by every call site. Keys must
   * stay distinct within this object because Compose uses them to identify the group. tracked is
   * false since the block captures nothing, so no captured value can change and force it to
   * recompose. The cast holds because the returned composable lambda also implements the plain
   * function type, which is why the file suppresses UNCHECKED_CAST.
   */
  internal val circleNameLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -2009843987,
    tracked = false,
    block = @Composable {
      Text(text = "Its name (Family, Friends)")
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * This takes only the Composer and the change flags, so it fits a slot that supplies no receiver
   * scope.
   */
  internal val tripNameLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
    key = -699769034,
    tracked = false,
    block = @Composable {
      Text(text = "A trip's name (Ski week)")
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * The RowScope receiver matches content slots laid out in a row. The block ignores it and shows
   * only its text.
   */
  internal val makeCircleLabel: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    key = -1135307197,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Make it")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val makeTripLabel: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    key = -1467573236,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Make the trip")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val putAwayLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1696260004,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Put it away")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val openForInvitationsLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1171483837,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Open for invitations")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val callOffLabel: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    key = -1403538771,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Call it off")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val endTripLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -1562025723,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "End the trip")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val backLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -603475760,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Back")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val inviteIntoLabel: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
    key = 1737658822,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Invite someone into it")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val confirmLeaveLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 655676765,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Yes, leave")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val notNowLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 62624688,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Not now")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val removeLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -46776881,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Remove")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val shareAsCircleLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -578839615,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Share with them as with the circle")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val stopCircleSharingLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 804304485,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Stop sharing with this circle")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val openLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -483301944,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Open")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * This has the same text as openLabel but is a separate instance with its own key, so the
   * two call sites remain separate groups. The three "Back" labels work the same way.
   */
  internal val openLabelSecond: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 1424722129,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Open")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val backLabelSecond: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = -1791611047,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Back")
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val backLabelThird: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    key = 794719061,
    tracked = false,
    block = @Composable { _: RowScope ->
      Text(text = "Back")
    },
  ) as Function3<RowScope, Composer, Int, Unit>
}
