package remoteconfig;

import org.koin.java.KoinJavaComponent;

import analytics.RemoteConfig;

/**
 * Reads of the app's one remote config (the RemoteConfig the root Koin module binds), for the
 * callers that take the config, its values, settings and flags from here.
 */
public final class RemoteConfigHolder {

    private static final RemoteConfigHolder INSTANCE = new RemoteConfigHolder();

    private static final String INVITE_AND_EARN_BG_URL = "invite_and_earn_bg_url";
    private static final String APP_INIT_TIMEOUT_MILLIS = "app_init_timeout_millis";
    private static final String LITE_CONFIG = "lite_config";

    private RemoteConfigHolder() {
    }

    public static RemoteConfigHolder getInstance() {
        return INSTANCE;
    }

    public static RemoteConfigHolder getConfig() {
        return INSTANCE;
    }

    public static RemoteConfig getRemoteConfig() {
        return KoinJavaComponent.get(RemoteConfig.class);
    }

    public RemoteConfig getValues() {
        return getRemoteConfig();
    }

    public RemoteConfig getSettings() {
        return getRemoteConfig();
    }

    public Flags getFlags() {
        return Flags.INSTANCE;
    }

    public String getInviteAndEarnBgUrl() {
        return getRemoteConfig().getString(INVITE_AND_EARN_BG_URL);
    }

    public long getAppInitTimeoutMillis() {
        return getRemoteConfig().getLong(APP_INIT_TIMEOUT_MILLIS);
    }

    public String getLiteConfigJson() {
        return getRemoteConfig().getString(LITE_CONFIG);
    }

    /** Boolean switches of the remote config, by key. */
    public static final class Flags {
        static final Flags INSTANCE = new Flags();

        private Flags() {
        }

        public boolean isEnabled(String key) {
            return getRemoteConfig().getBoolean(key);
        }
    }
}
