/*
 * Device details extended with an encryption flag and a list of integrations.
 */
package app.device

import data.Integration

class EncryptedIntegrationRequest(
    val baseRequest: DeviceDetails,
    val isEncryptionEnabled: Boolean,
    val integrations: List<Integration>
) : DeviceDetails(baseRequest)
