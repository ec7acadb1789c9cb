package model

import java.io.Serializable

/** Base of the models that the app's server replies are parsed into. */
abstract class BaseModel : Serializable
