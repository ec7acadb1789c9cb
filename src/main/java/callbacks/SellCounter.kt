package callbacks

/** Counts the positions that a sale sold. */
class SellCounter(kind: Int) {
    fun count(ids: List<String>) = ids.size
}
