package com.quavenor.general_onboarding.ui.trade_room_delegate

/** Holds the dependencies of the onboarding's trade room view model, which is not in this version. */
class TradeRoomViewModelFactory(vararg val dependencies: Any?)
