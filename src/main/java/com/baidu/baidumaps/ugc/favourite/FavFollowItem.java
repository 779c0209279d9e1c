/*
 * Holds one followed favourite entry for display: its id, icon, title, count of new messages and a
 * list of message entries, each with text, time and link.
 */
package com.baidu.baidumaps.ugc.favourite;

import java.util.ArrayList;

/**
 * 收藏夹子项Model
 */

public class FavFollowItem {
	private String uid;
	private String icon;
	private String title;
	private int messageNum;

	/**
	 * Created empty with each item; getMessages returns this live list, so callers that change it
	 * change the item.
	 */
	private ArrayList<FollowMessage> messages = new ArrayList<FollowMessage>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public ArrayList<FollowMessage> getMessages() {
		return messages;
	}

	/**
	 * Wraps the three strings in a FollowMessage; FollowMessage is an inner, non-static class, so
	 * it can only be built through an owning item.
	 */
	public void addMessage(String message, String messageTime, String messageUrl) {
		messages.add(new FollowMessage(message, messageTime, messageUrl));
	}

	/**
	 * 消息
	 */
	public class FollowMessage {
		private String message;
		private String messageTime;
		private String messageUrl;

		public FollowMessage(String message, String messageTime, String messageUrl) {
			this.message = message;
			this.messageTime = messageTime;
			this.messageUrl = messageUrl;
		}

		public String getMessage() {
			return message;
		}

		public String getMessageTime() {
			return messageTime;
		}

		public String getMessageUrl() {
			return messageUrl;
		}

	}
}
