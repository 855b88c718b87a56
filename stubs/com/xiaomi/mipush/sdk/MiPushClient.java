// Stand-in for Xiaomi's Mi Push SDK, which Maven Central does not serve. No Mi push server is
// reachable, so a registration never yields a token.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import com.xiaomi.channel.commonutils.android.Region;

public final class MiPushClient {
    private static volatile Region region;

    private MiPushClient() {}

    public static void setRegion(Region newRegion) {
        region = newRegion;
    }

    public static void registerPush(Context context, String appId, String appKey) {}

    /** The region set before registering, or null. */
    public static String getAppRegion(Context context) {
        Region current = region;
        return current == null ? null : current.name();
    }
}
