/*
 * Kinds of content that a share can be about.
 */
package com.dorririx.core.models;

public enum SharedEntity {STORY, LIST, PROFILE, MILESTONES, OTHER, CHANNEL, APP, INVITE_EARN, LIVE_STREAM, STREAM_INSIGHTS}
