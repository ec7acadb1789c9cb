package feature

import app.AppDependencies

/** The feature services, handed on to the features that need them. */
interface FeatureDependencies

object FeatureDependenciesProvider {
    fun get(deps: AppDependencies): FeatureDependencies = deps as FeatureDependencies
}
