/*
 * Holds fixed identity values for one app install: an app id, a config object, an identifier, the
 * platform string "ANDROID" and an SDK version read once from CoreUtils when constructed.
 */
package app.device;

import com.moengage.core.internal.utils.CoreUtils;
import com.moengage.core.internal.utils.c_2;

public class DeviceDetails {

    public final String appId;
    public final String identifier;
    public final c_2 sdkConfig;
    public final String platform;
    public final int sdkVersion;

    public DeviceDetails(String appId, c_2 sdkConfig, String identifier) {
        this.appId = appId;
        this.sdkConfig = sdkConfig;
        this.identifier = identifier;
        this.platform = "ANDROID";
        this.sdkVersion = CoreUtils.z();
    }

    /**
     * Goes through the primary constructor, so the SDK version is read again rather than copied
     * from the source object.
     */
    public DeviceDetails(DeviceDetails deviceDetails) {
        this(deviceDetails.appId, deviceDetails.sdkConfig, deviceDetails.identifier);
    }
}
