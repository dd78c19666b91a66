/*
 * Keeps the user's news channel list in a local database table and reconciles it with a list
 * fetched from the server. getManage creates the single instance and captures the DBHelper in the
 * static mDB, so it must be called before any database method. loadChannel sends a "getnav"
 * request; onHttpFinished parses the reply into two default lists. If both lists are non-empty,
 * the table is compared with them and rewritten when it differs; otherwise the built-in local
 * lists are written only if the table is empty. Rows are split by their selected flag: "1" for
 * user channels and "0" for other channels. The userExist flag, set by getUserChannel, changes
 * what getOtherChannel falls back to.
 */
package com.tallania.news.helper;

import android.database.Cursor;
import android.database.SQLException;

import com.tallania.news.App;
import com.tallania.news.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.flashday.library.db.DBHelper;
import org.flashday.library.debug.DEBUG;

public class ChannelManage implements HttpHelper.HttpListener {

	public static final int USER_CHANNEL = 100;
	public static final int OTHER_CHANNEL = 101;

	/** 默认的用户选择频道列表 */
	public ArrayList<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
	/** 默认的其他频道列表 */
	public ArrayList<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	/**
	 * These static built-in lists are filled once in the static block. initlocalChannel writes
	 * these same objects to the database, so their orderId and selected fields get overwritten.
	 */
	public static ArrayList<ChannelItem> localUserChannels = new ArrayList<ChannelItem>();
	public static ArrayList<ChannelItem> localOtherChannels = new ArrayList<ChannelItem>();
	/**
	 * The instance is created lazily by getManage and reused after that.
	 */
	public static ChannelManage channelManage;

	private static DBHelper mDB;
	/**
	 * This becomes true once getUserChannel reads at least one selected row. From then on,
	 * getOtherChannel no longer falls back to defaultOtherChannels.
	 */
	private boolean userExist = false;
	private static final String TAG = "ChannelManage";

	protected int mPage = 1;
	protected int mTotal = 0;

	static {
		// Built-in channel lists, written to the database by initlocalChannel when the table has
		// no rows.
		// 本地默认的用户频道
		localUserChannels.add(new ChannelItem("1", "", "推荐", "1", "1", 11));
		localUserChannels.add(new ChannelItem("2", "323600", "点播", "2", "1", 14));
		localUserChannels.add(new ChannelItem("3", "323608", "时政新闻", "3", "1", 1));
		localUserChannels.add(new ChannelItem("4", "323614", "巫山新闻", "4", "1", 1));
		localUserChannels.add(new ChannelItem("5", "323616", "部门新闻", "5", "1", 1));
		localUserChannels.add(new ChannelItem("6", "323615", " 乡镇新闻", "6", "1", 1));
		
		// 本地默认的其他频道
		localOtherChannels.add(new ChannelItem("7", "323619", "王明视频", "1", "0", 1));
		localOtherChannels.add(new ChannelItem("8", "323620", "赵林视频", "2", "0", 1));
		localOtherChannels.add(new ChannelItem("9", "323621", "孙强视频", "3", "0", 1));
		localOtherChannels.add(new ChannelItem("10", "323622", "周平视频", "4", "0", 1));
		localOtherChannels.add(new ChannelItem("11", "11138", "摄影", "44", "0", 2));
		localOtherChannels.add(new ChannelItem("12", "11131", "餐饮美食", "45", "0", 1));
		localOtherChannels.add(new ChannelItem("13", "11130", "房产频道", "46", "0", 1));
		localOtherChannels.add(new ChannelItem("14", "323000", "乡镇频道", "47", "0", 1));
		localOtherChannels.add(new ChannelItem("15", "323636", "媒体看巫山", "9", "0", 1));
		localOtherChannels.add(new ChannelItem("16", "323639", "巫山党建", "10", "0", 1));
		localOtherChannels.add(new ChannelItem("17", "323640", "行业风采", "11", "0", 1));
		localOtherChannels.add(new ChannelItem("18", "323641", "文化风情", "12", "0", 1));
		localOtherChannels.add(new ChannelItem("19", "323642", "拍客玩家", "13", "0", 1));
		localOtherChannels.add(new ChannelItem("20", "323643", "微电影", "14", "0", 1));
		localOtherChannels.add(new ChannelItem("21", "323644", "才艺展示", "15", "0", 1));
		localOtherChannels.add(new ChannelItem("22", "323645", "校园视频", "16", "0", 1));
		localOtherChannels.add(new ChannelItem("23", "323646", "校园公开课", "17", "0", 1));
		localOtherChannels.add(new ChannelItem("24", "323647", "校园文艺", "18", "0", 1));
		localOtherChannels.add(new ChannelItem("25", "323648", "唱响巫山", "19", "0", 1));
		localOtherChannels.add(new ChannelItem("26", "323649", "民生访谈", "20", "0", 1));
		localOtherChannels.add(new ChannelItem("27", "323650", "精彩专题", "21", "0", 1));
		localOtherChannels.add(new ChannelItem("28", "323658", "新媒眼", "22", "0", 1));
		localOtherChannels.add(new ChannelItem("29", "323659", "新闻周会", "23", "0", 1));
		localOtherChannels.add(new ChannelItem("30", "323660", "记者观察", "24", "0", 1));
		localOtherChannels.add(new ChannelItem("31", "323661", "么里都说", "25", "0", 1));
		localOtherChannels.add(new ChannelItem("32", "323663", "扶贫行动", "26", "0", 1));
		localOtherChannels.add(new ChannelItem("33", "323665", "追梦三峡", "27", "0", 1));
		localOtherChannels.add(new ChannelItem("34", "323666", "农业天地", "28", "0", 1));
		localOtherChannels.add(new ChannelItem("35", "323667", "巫山教育", "29", "0", 1));
		localOtherChannels.add(new ChannelItem("36", "323668", "人口与健康", "30", "0", 1));
		localOtherChannels.add(new ChannelItem("37", "323669", "灵秀巫山", "31", "0", 1));
		localOtherChannels.add(new ChannelItem("38", "323670", "美丽乡村", "32", "0", 1));
		localOtherChannels.add(new ChannelItem("39", "323671", "带你去旅游", "33", "0", 1));
		localOtherChannels.add(new ChannelItem("40", "323673", "家在巫山", "34", "0", 1));
		localOtherChannels.add(new ChannelItem("41", "323674", "我嗨我乐", "35", "0", 1));
		localOtherChannels.add(new ChannelItem("42", "323675", "人文巫山", "36", "0", 1));
		localOtherChannels.add(new ChannelItem("43", "323676", "三峡神韵", "37", "0", 1));
		localOtherChannels.add(new ChannelItem("44", "11128", "记者风采", "38", "0", 2));
		localOtherChannels.add(new ChannelItem("45", "11132", "酒店住宿", "39", "0", 1));
		localOtherChannels.add(new ChannelItem("46", "11133", "休闲娱乐", "40", "0", 1));
		localOtherChannels.add(new ChannelItem("47", "11134", "电视台公告", "41", "0", 1));
		localOtherChannels.add(new ChannelItem("48", "11135", "旅游频道", "42", "0", 1));
		localOtherChannels.add(new ChannelItem("49", "11136", "服务", "43", "0", 12));
		localOtherChannels.add(new ChannelItem("50", "323632", "纪录巫山", "5", "0", 1));
		localOtherChannels.add(new ChannelItem("51", "323633", "巫山旅游", "6", "0", 1));
		localOtherChannels.add(new ChannelItem("52", "323634", "巫山节会", "7", "0", 1));
		localOtherChannels.add(new ChannelItem("53", "323635", "巫山红叶", "8", "0", 1));
		localOtherChannels.add(new ChannelItem("54", "323664", "法在身边", "48", "0", 1));
		localOtherChannels.add(new ChannelItem("55", "323651", "巫山民歌", "49", "0", 1));

	}


	/**
	 * Seeds the table with the built-in lists only when it holds no rows at all, and leaves
	 * existing data untouched.
	 */
	public void CheckSzie(){
		if(getAllChannel().size() == 0){
			initlocalChannel();
		}

	}

	/**
	 * The server defaults are compared as one combined list, because getAllChannel reads rows
	 * regardless of their selected flag.
	 */
	public void CheckChannels(){
		ArrayList<ChannelItem> defauChannelItems = new ArrayList<ChannelItem>();
		defauChannelItems.addAll(defaultUserChannels);
		defauChannelItems.addAll(defaultOtherChannels);
		if(!CheckChannel(defauChannelItems)){
			initDefaultChannel();
		}
	}


	/**
	 * Returns true only if the row count equals the default count and every database row finds a
	 * default with the same type (compared with ==), cid and name. Example: with 3 defaults and 3
	 * rows where one row's name differs, k ends at 2 and the result is false. CheckChannels then
	 * rewrites the table.
	 */
	public boolean CheckChannel(ArrayList<ChannelItem> defaultChannels) {
		List<ChannelItem> DBChannels = getAllChannel();
		int k = 0;
		if(DBChannels.size()!= defaultChannels.size()){
			return false;
		}
		else{
			long startTime = System.currentTimeMillis();
			for (int i = 0; i < DBChannels.size(); i++) {
				ChannelItem DBItem = DBChannels.get(i);
				for (int j = 0; j < defaultChannels.size(); j++) {
					ChannelItem defaultItem = defaultChannels.get(j);
					if ((DBItem.getType() == defaultItem.getType())
							&& (DBItem.getCid().equals(defaultItem.getCid()))) {
						// A type and cid match with a different name does not stop the search; the
						// inner loop moves on to later defaults.
						if ((DBItem.getName().equals(defaultItem.getName()))){
							++k;
							break;
						}
					}
				}
			}
			long endTime = System.currentTimeMillis();
			DEBUG.e(TAG, "耗时：" + (endTime - startTime));
			DEBUG.e(TAG,"k：" + k);
			return (k == defaultChannels.size());
		}
	}

	public void loadChannel(){
		loadChannelInfo();
	}

	/**
	 * Assigns mDB before the first instance is created. Every DB call in this class depends on
	 * that order.
	 */
	public static ChannelManage getManage() throws SQLException {
		if (channelManage == null) {
			mDB = App.instance().getmDB();
			channelManage = new ChannelManage();
		}
		return channelManage;
	}

	protected void loadChannelInfo(){
		final String cmd = "getnav";

		// Passing this as the listener routes the response to onHttpFinished.
		final HttpHelper mHttpHelper = new HttpHelper(cmd, this, null, null, 100);

		// Requests page 1 of "getnav" with 100 as the last argument, matching the value given to
		// HttpHelper.
		final String url = Protocol.genPageUrl(cmd, "", 1, 100);
		mHttpHelper.request(url);
		DEBUG.e(TAG, "loadUserChannel: " + url);
	}

	// 删除数据
	public void deleteAllChannel() {
		mDB.openDBHelper();
		// Passes no where clause to DBHelper.delete.
		mDB.delete(ChannelItem.class,null);
	}

	// 获取用户选择频道item列表
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> channelList = new ArrayList<ChannelItem>();
		Cursor cursor = null;
		try {
			mDB.openDBHelper();
			// A failed query or bean conversion is logged and leaves the list empty, which leads
			// into the default fallback below.
			cursor = mDB.queryList(ChannelItem.class,"selected = 1",null);
			if(cursor.moveToFirst()){
				do{
					ChannelItem channelItem = DBHelper.cursor2Bean(cursor, ChannelItem.class);
					channelList.add(channelItem);
				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage());
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		// If no selected rows are read (including when the query failed), the table is reset to
		// the current server defaults, if there are any, and those defaults are returned.
		if (channelList == null || channelList.isEmpty()){
			if (!defaultUserChannels.isEmpty())
				initDefaultChannel();
			return defaultUserChannels;
		}
		// Recorded only when selected rows exist, so a later getOtherChannel call can return an
		// empty list instead of the defaults.
		userExist = true;
		return channelList;
	}

	// 获取其他频道item列表
	public List<ChannelItem> getOtherChannel() {
		List<ChannelItem> channelList = new ArrayList<ChannelItem>();
		Cursor cursor = null;
		try {
			mDB.openDBHelper();
			cursor = mDB.queryList(ChannelItem.class,"selected = 0",null);
			if(cursor.moveToFirst()){
				do{
					ChannelItem channelItem = DBHelper.cursor2Bean(cursor, ChannelItem.class);
					channelList.add(channelItem);
				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage());
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		// Example: if every stored channel is selected, getUserChannel sets userExist and this
		// method returns the empty list. Before any user rows are found, an empty result falls
		// back to defaultOtherChannels.
		if ((channelList == null || channelList.isEmpty()) && !userExist)
			return defaultOtherChannels;
		return channelList;
	}


	// 获取频道item列表
	public List<ChannelItem> getAllChannel() {
		List<ChannelItem> channelList = new ArrayList<ChannelItem>();
		Cursor cursor = null;
		try {
			mDB.openDBHelper();
			// Reads every row regardless of the selected flag. On error it returns whatever was
			// read before the failure.
			cursor = mDB.queryList(ChannelItem.class,null,null);
			if(cursor.moveToFirst()){
				do{
					ChannelItem channelItem = DBHelper.cursor2Bean(cursor, ChannelItem.class);
					channelList.add(channelItem);
				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage());
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		return channelList;
	}

	/**
	 * 保存用户频道到数据库
	 * 
	 * @param userList
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		// The passed items are changed in place: each gets its list index as orderId and selected
		// "1", so three items get "0", "1" and "2". Rows are only inserted, so callers must delete
		// first if they want to replace the table.
		final List<ChannelItem> users = new ArrayList<ChannelItem>();
		for (int i = 0; i < userList.size(); i++) {
			ChannelItem channelItem = userList.get(i);
			channelItem.setOrderId(i+"");
			channelItem.setSelected("1");
			users.add(channelItem);
		}
		saveList(users);
	}

	/**
	 * 保存其他频道到数据库
	 * 
	 * @param otherList
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		// Works the same as saveUserChannel, but marks each item with selected "0". Its orderIds
		// restart at "0", separate from the user list.
		final List<ChannelItem> others = new ArrayList<ChannelItem>();
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItem channelItem = otherList.get(i);
			channelItem.setOrderId(i+"");
			channelItem.setSelected("0");
			others.add(channelItem);
		}
		saveList(others);
	}

	/**
	 * The table is deleted first so the inserts replace it rather than add to it. The user
	 * channels are saved before the other channels.
	 */
	private void initDefaultChannel() {
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}

	private void initlocalChannel() {
		deleteAllChannel();
		saveUserChannel(localUserChannels);
		saveOtherChannel(localOtherChannels);
	}

	/**
	 * Inserts the beans in list order. The first exception stops the loop and is only logged, and
	 * nothing inserted earlier is undone here.
	 */
	private void saveList(List<?> objList){
		try {
			mDB.openDBHelper();
			for(int i=0;i<objList.size();i++){
				Object bean = objList.get(i);
				mDB.insert(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DEBUG.e(TAG, "error in saveList " + e.getMessage());
		}
	}

	/**
	 * Deletes the rows of the given bean class that match where. Failures are printed and logged,
	 * not rethrown.
	 */
	private void remove(Class<?> clazz,String where){
		try {
			mDB.openDBHelper();
			mDB.delete(clazz, where);
		} catch (Exception e) {
			e.printStackTrace();
			DEBUG.e(TAG, "remove failed " + e.getMessage());
		}
	}

	@Override
	public void onHttpFinished(String cmd, String webcontent, int errCode,
			int page) {
		ArrayList<ChannelItem> userchannelList = new ArrayList<ChannelItem>();
		ArrayList<ChannelItem> otherchannelList = new ArrayList<ChannelItem>();
		Parser.ParsedResult value = Parser.parseChannelList(webcontent,errCode,userchannelList,otherchannelList);
		if(value.isSuccess()){
			// The server lists replace the default fields even when one of them is empty.
			// getUserChannel and getOtherChannel can later return these lists.
			defaultUserChannels = userchannelList;
			defaultOtherChannels = otherchannelList;
			if(defaultUserChannels.size() > 0 && defaultOtherChannels.size() > 0) {
				CheckChannels();
			}else{
				// If either parsed list is empty, or parsing failed, the database is never
				// compared with the server. It is only seeded from the local lists when empty.
				CheckSzie();
			}
		}else{
			CheckSzie();
		}
	}
}
