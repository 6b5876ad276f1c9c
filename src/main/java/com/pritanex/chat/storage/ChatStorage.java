/*
 * Stores chat sessions and messages in a local SQLite database, with one session table per
 * logged-in user (countTable plus "_" plus user id) and one message table per user and group
 * (tablePrefix plus user id, "_", group id). openDatabase must run first: it opens the shared
 * database field once and makes sure the current user's session table exists. Every other method
 * reads the user id from UserSessionManager again on each call, so a change of user moves all
 * reads and writes to that user's tables. Session rows hold the last message, sender head and
 * name, and an unread counter that upsertSession raises and markSessionRead resets. Message rows
 * hold content, time and send status; loadMessages, insertMessage, getLastMessageId and
 * getPageCount create a group's message table when it is missing.
 */
package com.pritanex.chat.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.utils.GuideLog;

import java.util.ArrayList;
import java.util.List;

public class ChatStorage {

	// 单例实体
	private static ChatStorage instance = null;

	// 原生数据访问对象
	private SQLiteDatabase database = null;

	/**
	 * Message table names are built as prefix + userId + "_" + groupId, e.g. user 42 and group g7
	 * give grxkyy_42_g7.
	 */
	private final String tablePrefix = "grxkyy_";

	/**
	 * The session table name is this plus "_" plus the user id, e.g. grxkyy_chatcount_42.
	 */
	private final String countTable = "grxkyy_chatcount";

	/**
	 * Kept as a double so the offset in loadMessages and the division in getPageCount are done in
	 * floating point; it is cast back to int where an integer is needed.
	 */
	private final double pageSize = 20;

	// 构造函数
	public ChatStorage() {

	}

	// 获取单例
	public static ChatStorage getInstance() {

		if (instance == null) {
			instance = new ChatStorage();
		}

		return instance;
	}

	// 更新或新增会话 T 为 CLChatDataResponseModel 或其子类
	public <T extends CLChatDataResponseModel> long upsertSession(T model) {
		// 1.如果表不存在 跳过此步骤
		long result = -1;
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		// Returns -1 without writing when the user's session table does not exist yet, i.e. before
		// openDatabase has created it.
		if (!tableExists(tableName)) {
			return result;
		}

		// 2.根据groupId 查询会话
		CLChatDataResponseModel md = ChatStorage.getInstance().findSession(model.getGroupId());

		// 3.如果存在 修改 该会话
		if (md != null) {

			// The stored unread count plus one, so each call counts as one new unread message; the
			// model passed in is changed as well as the row.
			model.setUnread(md.getUnread() + 1);

			// 初始化 要更新的数据
			ContentValues initialValues = new ContentValues();

			initialValues.put("c_from", model.getFrom());
			initialValues.put("c_groupid", model.getGroupId());
			initialValues.put("c_to", model.getTo());
			initialValues.put("c_msg", model.getMsg());
			initialValues.put("c_time", model.getTime());
			initialValues.put("c_type", model.getType());
			initialValues.put("c_head", model.getFromhead());
			initialValues.put("c_name", model.getFromname());
			initialValues.put("c_unread", model.getUnread());

			// 需要更新的条件
			String where = "c_groupid=?";

			// WHERE 条件的动态值
			String whereValue[] = { model.getGroupId() };

			// 更新 表数据
			result = database.update(tableName, initialValues, where, whereValue);
		}
		// 4.如果不存在 新增 该会话
		else {
			// A session seen for the first time starts with one unread message.
			model.setUnread(1);
			// 初始化 要插入的数据
			ContentValues initialValues = new ContentValues();

			initialValues.put("c_from", model.getFrom());
			initialValues.put("c_groupid", model.getGroupId());
			initialValues.put("c_to", model.getTo());
			initialValues.put("c_msg", model.getMsg());
			initialValues.put("c_time", model.getTime());
			initialValues.put("c_type", model.getType());
			initialValues.put("c_head", model.getFromhead());
			initialValues.put("c_name", model.getFromname());
			initialValues.put("c_unread", model.getUnread());

			// 插入
			result = database.replace(tableName, "c_groupid", initialValues);
		}

		// Holds the number of rows changed for an update, or the new row id (or -1) for the
		// insert.
		return result;
	}

	/**
	 * Returns one page of a group's messages; session-only fields such as unread, head and name
	 * are left unset on the items.
	 */
	public List<CLChatDataResponseModel> loadMessages(String groupId, int pageIndex) {

		// 1.如果表不存在 创建表
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		if (!tableExists(tableName)) {
			createMessageTable(tableName);
		}

		// 2.创建查询
		List<CLChatDataResponseModel> list = new ArrayList<CLChatDataResponseModel>();
		// pageIndex counts from 1; zero or a negative index returns an empty list without
		// querying.
		if (pageIndex > 0) {
			int limit = (int) pageSize;
			// Page 3 gives offset (3 - 1) * 20 = 40, so rows 41 to 60 in ascending c_time order;
			// c_time is VARCHAR, so the order is text order.
			int offset = (int) ((pageIndex - 1) * pageSize);
			String sql = "select * from " + quoteIdentifier(tableName) + " order by c_time asc " + " Limit " + String.valueOf(limit)
					+ " Offset " + String.valueOf(offset);
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// 3.创建实体
					CLChatDataResponseModel item = new CLChatDataResponseModel();

					// 4.设置实体属性
					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setFrom(cursor.getString(cursor.getColumnIndex("c_from")));
					item.setGroupId(cursor.getString(cursor.getColumnIndex("c_groupid")));
					item.setTo(cursor.getString(cursor.getColumnIndex("c_to")));
					item.setMsg(cursor.getString(cursor.getColumnIndex("c_msg")));
					item.setTime(cursor.getString(cursor.getColumnIndex("c_time")));
					item.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
					item.setSend(cursor.getInt(cursor.getColumnIndex("c_send")));

					// 5.添加到数组
					list.add(item);
				}
			}
			// 6.关闭cursor
			if (cursor != null) {
				cursor.close();
			}
		}
		// 7.返回集合
		return list;
	}

	// 打开本地数据库
	public void openDatabase(Context context) {
		if (database == null) {
			// The database is opened only once per process; later calls reuse the same writable
			// handle.
			ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(context, "ghrxkjyy_chet_sqlite", null, 3);
			database = dbHelper.getWritableDatabase();
		}

		// Runs on every call, so calling openDatabase again after a new user logs in creates that
		// user's session table.
		createCountTable();
	}

	public void markSessionRead(String groupId) {
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		// Sets the group's unread count to zero; the text '0' is stored as integer 0 through the
		// column's INTEGER affinity.
		String sql = "update " + tableName + " set " + "c_unread=" + "'" + "0" + "'" + " where " + "c_groupid=?";
		database.execSQL(sql, new Object[] { groupId });
	}

	public void deleteMessage(String groupId, long id) {
		// 1.如果表不存在 跳过此步骤
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		// Nothing is deleted when the group's message table is missing.
		if (!tableExists(tableName)) {
			return;
		}
		String[] args = { "" + id };
		String where = "id=?";
		database.delete(quoteIdentifier(tableName), where, args);
	}

	public void updateMessageStatus(String groupId, long id, int status) {
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		// 如果数据不存在 跳过此步骤
		if (messageExists(tableName, id)) {
			GuideLog.logInfo("数据库消息状态更新1：：" + tableName + ">>>>>" + id + ">>>>>" + status);
			String sql = "update " + quoteIdentifier(tableName) + " set c_send=" + "'" + status + "' where id=" + id;
			database.execSQL(sql);
		}
	}

	public void updateMessageStatusAndTime(String groupId, long id, int status, String time) {
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		// 如果数据不存在 跳过此步骤
		if (messageExists(tableName, id)) {
			GuideLog.logInfo("数据库消息状态更新：：" + tableName + ">>>>>" + id + ">>>>>" + status);
			// Also replaces c_time, so the message can move to another place in loadMessages order
			// and paging.
			String sql = "update " + quoteIdentifier(tableName) + " set c_send=" + "'" + status + "', c_time=? where id=" + id;
			database.execSQL(sql, new Object[] { time });
		}
	}

	public void updateSessionLastMessage(String groupId, String msg, int type) {

		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		// Changes only the last message text and type; the unread count and c_time stay as they
		// were.
		String sql = "update " + tableName + " set c_msg=?, c_type=?" + " where c_groupid=?";
		database.execSQL(sql, new Object[] { msg, type, groupId });
	}

	public <T extends CLChatDataResponseModel> long insertMessage(T msg) {

		// 1.获取groupid
		String groupId = msg.getGroupId();

		// 2.获取表名

		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		// 3.如果表不存在 创建表
		if (!tableExists(tableName)) {
			createMessageTable(tableName);
		}

		// 4.初始化 要插入的数据
		ContentValues values = new ContentValues();
		// An id of 0 lets AUTOINCREMENT choose the id; any other id is kept, and inserting an id
		// already in the table makes insert return -1.
		if (msg.getId() != 0) {
			values.put("id", msg.getId());
		}
		values.put("c_from", msg.getFrom());
		values.put("c_to", msg.getTo());
		values.put("c_groupid", msg.getGroupId());
		values.put("c_msg", msg.getMsg());
		values.put("c_time", msg.getTime());
		values.put("c_type", msg.getType());
		values.put("c_send", msg.getSend());

		// 5.插入成功返回id 不成功返回-1
		return database.insert(quoteIdentifier(tableName), "c_msg", values);
	}

	public CLChatDataResponseModel findSession(String groupId) {
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		String where = "c_groupid = ? ";
		// WHERE 条件的动态值
		String whereValue[] = { groupId };
		String limit = "1";
		// The limit of 1 means the loop below fills md from at most one row.
		Cursor cursor = database.query(tableName, null, where, whereValue, null, null, null, limit);

		CLChatDataResponseModel md = null;
		// md stays null when the user has no session for this group.
		if (cursor != null && cursor.getCount() > 0) {

			md = new CLChatDataResponseModel();
			while (cursor.moveToNext()) {
				// 设置实体属性
				md.setId(cursor.getInt(cursor.getColumnIndex("id")));
				md.setFrom(cursor.getString(cursor.getColumnIndex("c_from")));
				md.setGroupId(cursor.getString(cursor.getColumnIndex("c_groupid")));
				md.setTo(cursor.getString(cursor.getColumnIndex("c_to")));
				md.setMsg(cursor.getString(cursor.getColumnIndex("c_msg")));
				md.setTime(cursor.getString(cursor.getColumnIndex("c_time")));
				md.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
				md.setUnread(cursor.getInt(cursor.getColumnIndex("c_unread")));
				md.setFromhead(cursor.getString(cursor.getColumnIndex("c_head")));
				md.setFromname(cursor.getString(cursor.getColumnIndex("c_name")));

			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// 返回实体
		return md;
	}

	// 消息是否存在
	protected Boolean messageExists(String tableName, long messageId) {
		// The id is a long, so concatenating it yields a plain number in the SQL.
		String sql = "SELECT * FROM " + quoteIdentifier(tableName) + " WHERE id = " + messageId + " LIMIT 1";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	// 创建 会话 表
	protected void createCountTable() {
		// 数据库表名称
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		// 如果表存在
		if (tableExists(tableName)) {
			// 直接返回
			return;
		}

		String sql;
		// 设置主键 自增
		sql = "CREATE  TABLE " + tableName + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
				+ "c_groupid VARCHAR, c_head VARCHAR, c_name VARCHAR, c_from VARCHAR, c_to VARCHAR, c_type INTEGER, c_msg VARCHAR,"
				+ " c_time VARCHAR, c_unread INTEGER)";
		// 创建表
		database.execSQL(sql);
	}

	public List<CLChatDataResponseModel> loadSessions() {
		// 1.如果表不存在 跳过此步骤
		List<CLChatDataResponseModel> list = new ArrayList<CLChatDataResponseModel>();
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		if (!tableExists(tableName)) {
			return list;
		}
		// 2.创建查询
		String sql = "select * from " + tableName + " order by c_time desc ";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// 3.创建实体
				CLChatDataResponseModel item = new CLChatDataResponseModel();

				// 4.设置实体属性
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setFrom(cursor.getString(cursor.getColumnIndex("c_from")));
				item.setGroupId(cursor.getString(cursor.getColumnIndex("c_groupid")));
				item.setTo(cursor.getString(cursor.getColumnIndex("c_to")));
				item.setMsg(cursor.getString(cursor.getColumnIndex("c_msg")));
				item.setTime(cursor.getString(cursor.getColumnIndex("c_time")));
				item.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
				item.setUnread(cursor.getInt(cursor.getColumnIndex("c_unread")));
				item.setFromhead(cursor.getString(cursor.getColumnIndex("c_head")));
				item.setFromname(cursor.getString(cursor.getColumnIndex("c_name")));

				// 5.添加到数组
				list.add(item);
			}
		}
		// 6.关闭cursor
		if (cursor != null) {
			cursor.close();
		}
		// 7.返回集合
		return list;

	}

	public void deleteSession(String groupId) {
		String tableName = countTable + "_" + UserSessionManager.getInstance().getUserId();
		// 1.如果表不存在 跳过此步骤
		if (!tableExists(tableName)) {
			return;
		}

		String[] args = { groupId };
		String where = "c_groupid=?";
		// Removes every session row with this group id.
		database.delete(tableName, where, args);
	}

	// 创建消息表
	protected void createMessageTable(String tableName) {
		String sql;
		// 设置主键 自增
		sql = "CREATE  TABLE " + quoteIdentifier(tableName) + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
				+ "c_groupid VARCHAR, c_from VARCHAR, c_to VARCHAR, c_type INTEGER, c_msg VARCHAR, c_time VARCHAR, c_send INTEGER)";
		// 创建表
		database.execSQL(sql);
	}

	public long getLastMessageId(String groupId) {
		// 1.如果表不存在 创建表
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		if (!tableExists(tableName)) {
			createMessageTable(tableName);
		}
		// 2.查询最新一条消息
		String sql = "select * from " + quoteIdentifier(tableName) + " order by id desc Limit 1";
		Cursor cursor = database.rawQuery(sql, null);

		// Stays 0 when the group has no messages.
		long messageId = 0;

		if (cursor.moveToNext()) {
			messageId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return messageId;
	}

	public int getPageCount(String groupId) {
		// A table that had to be created reports one page even though it has no rows.
		int pageCount = 1;
		// 1.如果表不存在 创建表
		String tableName = tablePrefix + UserSessionManager.getInstance().getUserId() + "_" + groupId;
		if (!tableExists(tableName)) {
			createMessageTable(tableName);
		} else {
			Cursor cursor = database.query(quoteIdentifier(tableName), null, null, null, null, null, null);
			if (cursor != null) {
				// Counts rows by loading them all; 41 rows give ceil(41 / 20.0) = 3 pages, and an
				// existing empty table gives 0.
				pageCount = (int) Math.ceil((double) (cursor.getCount()) / pageSize);
				cursor.close();
			}

		}

		return pageCount;
	}

	// 表是否存在
	protected boolean tableExists(String tableName) {
		boolean result = false;
		// 如果表名为空
		if (TextUtils.isEmpty(tableName)) {
			// 直接返回
			return result;
		}

		try {
			// 组 sql
			String sql = "select count(*) as c from " + "sqlite_master " + "where type ='table' and name =?";
			// The name is trimmed before it is matched against sqlite_master.
			Cursor cursor = database.rawQuery(sql, new String[] { tableName.trim() });

			if (cursor.moveToNext()) {
				// 获取Integer值 判断表是否存在
				int count = cursor.getInt(0);
				// 表存在
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 表名作为 SQL 标识符引用
	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b"
		// and the whole name stays one SQL identifier.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

}
