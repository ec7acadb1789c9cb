package tooltip

/** Holds the dependencies of the onboarding's tooltip view model, which is not in this version. */
class TooltipViewModelFactory(vararg val dependencies: Any?)
