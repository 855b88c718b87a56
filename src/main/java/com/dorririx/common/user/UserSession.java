/*
 * Read-only view of the current user, implemented by UserManager.
 */
package com.dorririx.common.user;

public interface UserSession {
    String getId();
    String getFirstName();
    FeatureStatus getProfile();
    boolean isGuest();
    boolean isActive();
}
