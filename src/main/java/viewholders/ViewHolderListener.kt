package viewholders

/** What a view holder reports to its owner. */
interface ViewHolderListener
