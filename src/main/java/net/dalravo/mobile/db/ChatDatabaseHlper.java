/*
 * Opens the local SQLite database chat.db through ORMLite and creates the ChatData and MessageData
 * tables when the database is first created. Callers ask for a DAO per entity; each DAO is built
 * once and cached in a field, and the getters are synchronized so that concurrent first calls
 * share a single instance.
 */
package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地聊天数据库: 消息列表的各行 (ChatData) 与私信 (MessageData)
 */
public class ChatDatabaseHlper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<ChatData, Integer> chatDataDao;
	private Dao<MessageData, Integer> messageDataDao;

	public ChatDatabaseHlper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists keeps this step harmless if a table is already present.
			TableUtils.createTableIfNotExists(connectionSource, ChatData.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageData.class);
		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so the failure is rethrown unchecked and opening
			// the database fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public synchronized Dao<ChatData, Integer> getChatDataDao() throws SQLException {
		if (chatDataDao == null) {
			chatDataDao = getDao(ChatData.class);
		}
		return chatDataDao;
	}

	public synchronized Dao<MessageData, Integer> getMessageDataDao() throws SQLException {
		if (messageDataDao == null) {
			messageDataDao = getDao(MessageData.class);
		}
		return messageDataDao;
	}
}
