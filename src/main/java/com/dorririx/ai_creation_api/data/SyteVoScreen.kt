/*
 * Enumerates three screen identifiers, with QuabetecScreen at ordinal zero.
 */
package com.dorririx.ai_creation_api.data

enum class SyteVoScreen {
    QuabetecScreen,
    EnhanceScreen,
    GenerationScreen
}
