package intro

/** Holds the dependencies of the onboarding's intro view model, which is not in this version. */
class IntroViewModelFactory(vararg val dependencies: Any?)
