package model

import com.quavenor.mobbtech.connect.response.SimpleResponseArrayMessage

/** Reply to saving the profile: success flag and messages. */
class ProfileSaveDataResponse : SimpleResponseArrayMessage()
