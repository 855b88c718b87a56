package com.dorririx.common.user;

/**
 * What a user on the zero plan may post ("rpAlw" in the user JSON holds the ordinal).
 */
public enum ZeroPlanAllowConfig {
    VIDEO_ALLOW
}
