/*
 * Extends the ChatMsg record with an in-memory ChatQuestion reference, while the ormlite
 * annotation binds the type to the ty_chat table through ChatMsgDao.
 */
package com.lordalio.content.bean;

import com.lordalio.content.db.dao.ChatMsgDao;
import com.lordalio.content.db.model.ChatMsg;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ChatMsgDao.class, tableName = "ty_chat")
public class ChatMessage extends ChatMsg{
	
	private static final long serialVersionUID = -283614934591045742L;

	/**
	 * Carries no ormlite field annotation of its own.
	 */
	private ChatQuestion mChatQuestion;

	public ChatQuestion getChatQuestion() {
		return mChatQuestion;
	}

	public void setChatQuestion(ChatQuestion mChatQuestion) {
		this.mChatQuestion = mChatQuestion;
	}

}
