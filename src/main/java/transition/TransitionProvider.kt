package transition

/** The transitions of a fragment coming in ([enter]) and going out ([exit]). */
interface TransitionProvider {
    val enter: Any?
    val exit: Any?
}
