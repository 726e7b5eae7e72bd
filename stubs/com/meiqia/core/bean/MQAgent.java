package com.meiqia.core.bean;

/**
 * Stand-in for the Meiqia SDK's agent: the customer-service person of a conversation.
 */
public class MQAgent {
	private final String agentId;
	private final String nickname;
	private final String avatar;

	public MQAgent(String agentId, String nickname, String avatar) {
		this.agentId = agentId;
		this.nickname = nickname;
		this.avatar = avatar;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
