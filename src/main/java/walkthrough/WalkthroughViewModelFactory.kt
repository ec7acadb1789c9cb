package walkthrough

/** Holds the dependencies of the onboarding's walkthrough view model, which is not in this version. */
class WalkthroughViewModelFactory(vararg val dependencies: Any?)
