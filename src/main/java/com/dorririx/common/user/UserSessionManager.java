package com.dorririx.common.user;

/**
 * The signed-in user as the creation screens ask for it: UserManager's session and profile under
 * the names those callers use. Each call reads the current UserManager, so a cleared manager is
 * followed.
 */
public class UserSessionManager {

    private static final UserSessionManager instance = new UserSessionManager();

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return instance;
    }

    public static UserSessionManager get() {
        return instance;
    }

    public String getUserId() {
        return UserManager.getInstance().getId();
    }

    public UserProfile getUser() {
        return UserManager.getInstance().getProfile();
    }

    public UserProfile getCurrentUser() {
        return UserManager.getInstance().getProfile();
    }
}
