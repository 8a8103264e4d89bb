package com.jalsafen.ai.guoxue.data;

/**
 * Not Serializable, so it cannot be passed as a Serializable extra.
 */
public class HistoryItem {
	public int _id;//数据库主键Id
	public int mSubscribesId;//订阅Id
	public int mArticleId;//网络历史Id
}
