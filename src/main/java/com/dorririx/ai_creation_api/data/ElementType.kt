/*
 * Names a content element as either text or image.
 */
package com.dorririx.ai_creation_api.data

enum class ElementType {
    TEXT, IMAGE
}
