/*
 * Makes the app's server calls and keeps the local chat database in step. Every remote method goes
 * through post: it sends a form POST with 30-second timeouts, checks for HTTP 200 and a zero
 * ErrorCode, and converts the data field to the requested type. Login values come from the
 * MyApplication passed to the constructor. Received private messages pass from
 * saveChatRecordToBase into saveMessageToBase, which writes the message row and updates the
 * per-contact ChatData row that the message list shows.
 */
package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.trend.TrendData;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 服务器接口与本地聊天库的同步调用 (在后台线程调用). 接口为 POST Constants.Http.URL_BASE + 方法名,
 * 回复 {"ErrorCode":0, "ErrorInfo":"", "data":...}; 请求失败或 ErrorCode 不为 0 时抛 IOException
 */
public class MyService {

	private static final String TAG = "MyService";
	/**
	 * 30,000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final Gson gson = new Gson();
	private MyApplication application;

	/**
	 * Leaves application null, so any method that calls login() throws NullPointerException on an
	 * instance built this way.
	 */
	public MyService() {
	}

	public MyService(MyApplication application) {
		this.application = application;
	}

	private User.LoginInfo login() {
		// Throws NullPointerException when no user is logged in.
		return application.getLoginUser().getLoginInfo();
	}

	/** params 为 名, 值, 名, 值... 返回回复的 data */
	private <T> T post(String method, Type type, Object... params) throws IOException {
		Map<String, Object> form = new HashMap<String, Object>();
		// Reads name/value pairs two at a time and drops a trailing odd element. Example: ("gid",
		// 5, "page", 1) gives {gid=5, page=1}; a repeated name keeps its last value.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.put(String.valueOf(params[i]), params[i + 1]);
		}
		String body;
		try {
			HttpRequest request = HttpRequest.post(Constants.Http.URL_BASE + method)
					.connectTimeout(TIMEOUT).readTimeout(TIMEOUT).form(form);
			if (!request.ok()) {
				throw new IOException("Unexpected response code: " + request.code());
			}
			body = request.body();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
		JsonObject reply;
		try {
			// A body that is not JSON becomes a JsonException, which is an IOException.
			reply = gson.fromJson(body, JsonObject.class);
		} catch (RuntimeException e) {
			throw new Jacksons.JsonException(e);
		}
		// An empty body parses to null and is reported as an empty reply. Otherwise the error
		// message joins the method name with the server's ErrorInfo.
		if (reply == null || reply.get("ErrorCode").getAsInt() != 0) {
			throw new IOException(method + ": " + (reply == null ? "empty reply" : reply.get("ErrorInfo")));
		}
		// A reply without a data field yields null.
		return gson.fromJson(reply.get("data"), type);
	}

	/** 园区动态, 第 page 页 (从 1 起) */
	public ArrayList<TrendData.TrendInfo> GetTrendListNew(int page, int pageSize, int gid) throws Exception {
		// Trends and recipes take gid as an argument instead of reading the login, so they do not
		// need a logged-in user.
		return post("GetTrendListNew", new TypeToken<ArrayList<TrendData.TrendInfo>>() {
		}.getType(), "gid", gid, "page", page, "pagesize", pageSize);
	}

	/** 食谱, 第 page 页 (从 1 起) */
	public ArrayList<RecipeData.RecipeInfo> GetRecipeListNew(int page, int pageSize, int gid) throws Exception {
		return post("GetRecipeListNew", new TypeToken<ArrayList<RecipeData.RecipeInfo>>() {
		}.getType(), "gid", gid, "page", page, "pagesize", pageSize);
	}

	/** 本园 (总园) 的分园 */
	public ChildGardenListData getChildGardenInfos() throws Exception {
		return post("GetChildGardenInfos", ChildGardenListData.class, "gid", login().getGardenID());
	}

	/** 园长、老师、保健老师的通讯录: 本园及分园 */
	public ArrayList<ContactInfo> getNewContacts() throws Exception {
		return post("GetNewContacts", new TypeToken<ArrayList<ContactInfo>>() {
		}.getType(), "userid", login().getUserid(), "gid", login().getGardenID());
	}

	/** 家长的通讯录: 孩子所在班的老师 */
	public ArrayList<ContactInfo> getContactsByParent() throws Exception {
		return post("GetContactsByParent", new TypeToken<ArrayList<ContactInfo>>() {
		}.getType(), "userid", login().getUserid(), "classid", login().getClassID());
	}

	/**
	 * 一页通知: method 为 GetReceiveNoticeList (收到的)、GetSendNoticeList (发出的)
	 * 或 GetClassNoticeList (本园各班发的)
	 */
	public ArrayList<ClassNotifyData.ClassNotifyItem> getNotices(String method, int page, int pageSize) throws Exception {
		// The same parameter set is sent whichever method is chosen, and userid, usertype, gid and
		// classid all come from the login.
		return post(method, new TypeToken<ArrayList<ClassNotifyData.ClassNotifyItem>>() {
		}.getType(), "userid", login().getUserid(), "usertype", login().getUserType(), "gid", login().getGardenID(),
				"classid", login().getClassID(), "page", page, "pagesize", pageSize);
	}

	/** 一条通知的详情; 收件人打开即记为已读 */
	public ClassNotifyData.ClassNotifyItem getNoticeDetail(int noticeId) throws Exception {
		return post("GetNoticeDetail", ClassNotifyData.ClassNotifyItem.class, "noticeid", noticeId, "userid", login().getUserid());
	}

	/** 自己发的通知的收件人: status 1 已读的, 0 未读的 */
	public ArrayList<ContactUserItem> getNoticeReaders(int noticeId, int status) throws Exception {
		return post("GetNoticeReaders", new TypeToken<ArrayList<ContactUserItem>>() {
		}.getType(), "noticeid", noticeId, "status", status, "userid", login().getUserid());
	}

	/** 新私信的回复: 没有列表时给空列表 */
	public NewPMSData getNewPMSData(NewPMSData newPMSData) {
		// Normalises the parsed reply in place so callers can loop over pmss without a null check;
		// no request is made.
		if (newPMSData.getPmss() == null) {
			newPMSData.setPmss(new ArrayList<NewPMSData.NewPMS>());
		}
		return newPMSData;
	}

	/** 把新私信存进本地库; 已存过的 (前后两次拉取重叠的那一秒里的) 跳过 */
	public void saveChatRecordToBase(ArrayList<NewPMSData.NewPMS> pmss, ChatDatabaseHlper helper, MyApplication application) {
		int userid = application.getLoginUser().getLoginInfo().getUserid();
		// A database error ends the whole loop. Messages after the failing one are not saved, and
		// the error is only logged.
		try {
			for (NewPMSData.NewPMS pms : pmss) {
				// A message counts as already stored when all five fields match an existing row,
				// which filters out messages that a later fetch returns again.
				Map<String, Object> same = new HashMap<String, Object>();
				same.put("parentId", pms.getSendId() + userid);
				same.put("sendID", pms.getSendId());
				same.put("receiverID", pms.getReceiverId());
				same.put("sendTime", pms.getSendTime());
				same.put("content", pms.getContent());
				if (!helper.getMessageDataDao().queryForFieldValuesArgs(same).isEmpty()) {
					continue;
				}
				MessageData message = new MessageData();
				message.setParentId(pms.getSendId() + userid);
				message.setSendID(pms.getSendId());
				message.setSendName(pms.getSendName());
				message.setReceiverID(pms.getReceiverId());
				message.setReceiverName(pms.getReceiverName());
				message.setLogo(pms.getSendLogo());
				message.setJobName(pms.getJobName());
				message.setContent(pms.getContent());
				message.setSendTime(pms.getSendTime());
				// received is true, so every message saved here also raises the contact's unread
				// count.
				saveMessageToBase(message, true, helper, userid);
			}
		} catch (SQLException e) {
			LogHelper.e(TAG, "saveChatRecordToBase: " + e);
		}
	}

	/**
	 * 一条收到 (received) 或发出的私信存进本地库, 并更新消息页与对方那一行: 最后一条与时间;
	 * 收到的还更新对方的名字、头像、职位, 未读数加一; 发给新的对方时记下名字与职位
	 */
	public void saveMessageToBase(MessageData message, boolean received, ChatDatabaseHlper helper, int userid) throws SQLException {
		// The message row is written first. If the ChatData work below fails, the message stays
		// stored without its list row being updated, and the SQLException reaches the caller.
		helper.getMessageDataDao().create(message);
		Dao<ChatData, Integer> chatDao = helper.getChatDataDao();
		// The other party is the sender for a received message and the receiver for a sent one.
		String otherId = received ? message.getSendID() : message.getReceiverID();
		// Looks for this user's chat-kind row for that contact and uses only the first match.
		List<ChatData> rows = chatDao.queryBuilder().where().eq("userId", userid).and().eq("kind", ChatData.KIND_CHAT)
				.and().eq("contactId", otherId).query();
		// With no row yet, a new ChatData is built for this user, this kind and this contact.
		ChatData chat = rows.isEmpty() ? new ChatData(userid, ChatData.KIND_CHAT, otherId) : rows.get(0);
		if (received) {
			chat.setName(message.getSendName());
			chat.setLogo(message.getLogo());
			chat.setJobName(message.getJobName());
			// Example: a row with count 2 goes to 3 and is marked warm; MessageChatAdapter clears
			// both when the row is tapped.
			chat.setCount(chat.getCount() + 1);
			chat.setWarm(true);
		} else if (chat.getName() == null) {
			chat.setName(message.getReceiverName());
			chat.setJobName(message.getJobName());
		}
		chat.setContent(message.getContent());
		chat.setTime(message.getSendTime());
		// Inserts the new row or updates the existing one.
		chatDao.createOrUpdate(chat);
	}

	/** 当前用户的消息列表各行 (读不到时为空) */
	public ArrayList<ChatData> getDataChatRecords(ChatDatabaseHlper helper, MyApplication application) {
		try {
			// Copies the result into a new ArrayList, the list type MessageChatAdapter takes.
			return new ArrayList<ChatData>(helper.getChatDataDao().queryForEq("userId",
					application.getLoginUser().getLoginInfo().getUserid()));
		} catch (SQLException e) {
			LogHelper.e(TAG, "getDataChatRecords: " + e);
			return new ArrayList<ChatData>();
		}
	}
}
