package history

/** One row of a position's custodial history: the position's side and when, and what was charged. */
data class HistoryItem(val positionSide: String, val distribution: String)
