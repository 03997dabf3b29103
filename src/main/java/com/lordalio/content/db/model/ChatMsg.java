/*
 * Maps one chat message for ORMLite. It has a local generated id beside the server's id, sender
 * and receiver ids as longs, a nickname, the content, a creation time and an int type. Every
 * column takes its field name.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A chat message between the user and another user (the assistant among them), as kept in
 * ty_chat; server_id is the message's id on the server.
 */
public class ChatMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * generatedId = true lets the database assign this on create. There is no setter, so a new
	 * message holds 0 until ORMLite fills it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * An int, while the user ids below are longs.
	 */
	@DatabaseField
	private int server_id;
	@DatabaseField
	private long from_user_id;
	@DatabaseField
	private long to_user_id;
	@DatabaseField
	private String nickName;
	@DatabaseField
	private String content;
	/**
	 * A plain long; nothing here converts it or fixes its unit.
	 */
	@DatabaseField
	private long create_time;
	@DatabaseField
	private int type;

	public int getId() {
		return id;
	}

	public int getServer_id() {
		return server_id;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public long getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(long from_user_id) {
		this.from_user_id = from_user_id;
	}

	public long getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(long to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
