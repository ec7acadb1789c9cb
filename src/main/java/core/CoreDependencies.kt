package core

/** The app's core services, handed on to the features that need them. */
interface CoreDependencies
