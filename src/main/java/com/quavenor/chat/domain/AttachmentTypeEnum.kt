/*
 * Names the three attachment sources the selector sheet reports back.
 */
package com.quavenor.chat.domain

enum class AttachmentTypeEnum {
    CAMERA, GALLERY, FILE
}
