package com.quavenor.instruments.dir

/** How the trade room's trailing control is marked: not at all, or highlighted for the education. */
enum class TrailingSelectionState { NONE, HIGHLIGHT }
