package com.meiqia.core;

/**
 * Stand-in for the Meiqia SDK's rule for a scheduled agent or group: whether the chat may be
 * handed to another agent of the group, or to none.
 */
public enum MQScheduleRule {
	REDIRECT_NONE,
	REDIRECT_GROUP
}
