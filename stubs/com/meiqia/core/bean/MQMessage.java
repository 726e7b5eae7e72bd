package com.meiqia.core.bean;

/**
 * Stand-in for the Meiqia SDK's message: a text that an agent wrote to a client, read or unread.
 */
public class MQMessage {
	private final long id;
	private final MQAgent agent;
	private final String content;
	private boolean read;

	public MQMessage(long id, MQAgent agent, String content) {
		this.id = id;
		this.agent = agent;
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public String getAgent_id() {
		return agent.getAgentId();
	}

	public String getAgent_nickname() {
		return agent.getNickname();
	}

	public String getAvatar() {
		return agent.getAvatar();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Fixed "text" here; SDK messages come in other types too.
	 */
	public String getContent_type() {
		return "text";
	}

	/** Robot replies are not rebuilt: no message carries one. */
	public String getContent_robot() {
		return null;
	}

	public boolean getRead_status() {
		return read;
	}

	public void setRead_status(boolean read) {
		this.read = read;
	}
}
