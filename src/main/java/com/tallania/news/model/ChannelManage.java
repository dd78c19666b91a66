/*
 * Keeps the news channel list in a local database table of ChannelItem rows, split by the selected
 * flag into the user's chosen channels ("1") and the remaining ones ("0"). A single shared
 * instance, created by getManage, reads both groups through cursor queries and writes them by
 * inserting each item with its list position as order id. When the chosen group reads back empty,
 * the table is wiped and reseeded from two static default lists built in the static initializer,
 * and those lists are returned directly. getUserChannel should run before getOtherChannel, because
 * only it records whether stored chosen channels exist.
 */
package com.tallania.news.model;

import android.database.Cursor;

import com.tallania.news.App;

import java.util.ArrayList;
import java.util.List;

import org.flashday.library.db.DBHelper;
import org.flashday.library.debug.DEBUG;

public class ChannelManage {
    /**
     * Set only in getManage, so every database call relies on the instance having been obtained
     * there.
     */
    private static DBHelper mDB;
    /**
     * Becomes true once getUserChannel finds stored chosen rows; getOtherChannel uses it to decide
     * whether an empty result should fall back to the defaults. Nothing sets it back to false.
     */
    private boolean userExist = false;
    private static final String TAG = "ChannelManage";
    public static ChannelManage channelManage;
    public static List<ChannelItem> defaultUserChannels = new ArrayList<>();
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<>();

    public static ChannelManage getManage() {
        if (channelManage == null) {
            // The helper is fetched from the application object only on the first call, together
            // with creating the shared instance.
            mDB = App.instance().getmDB();
            channelManage = new ChannelManage();
        }
        return channelManage;
    }

    private void initDefaultChannel() {
        // The table is cleared first so that reseeding does not add the defaults beside old rows.
        deleteAllChannel();
        // The save methods update the passed items in place, so afterwards the static default
        // lists hold the rewritten order ids and flags.
        saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
    }

    public void deleteAllChannel() {
        mDB.openDBHelper();
        mDB.delete(ChannelItem.class, null);
    }

    private void remove(Class<?> clazz, String where) {
        try {
            // Failures are printed and logged, never rethrown to the caller.
            mDB.openDBHelper();
            mDB.delete(clazz, where);
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "remove failed " + e.getMessage());
        }
    }

    public List<ChannelItem> getOtherChannel() {
        Cursor cursor = null;
        List<ChannelItem> list = new ArrayList<>();
        try {
            mDB.openDBHelper();
            cursor = mDB.queryList(ChannelItem.class, "selected = 0", null);
            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    list.add(DBHelper.cursor2Bean(cursor, ChannelItem.class));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any query or conversion error is logged, and whatever rows were read before it are
            // still returned.
            DEBUG.e(TAG, "load data:" + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // list is never null here; an empty result falls back to the static defaults only while no
        // stored chosen channels have been seen, so once getUserChannel has found some, an empty
        // other group stays empty.
        return ((list == null || list.isEmpty()) && !userExist) ? defaultOtherChannels
                : list;
    }

    public List<ChannelItem> getUserChannel() {
        Cursor cursor = null;
        List<ChannelItem> channelItems = new ArrayList<>();
        try {
            mDB.openDBHelper();
            cursor = mDB.queryList(ChannelItem.class, "selected = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    channelItems.add(DBHelper.cursor2Bean(cursor, ChannelItem.class));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DEBUG.e(TAG, "load data:" + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // An empty chosen group triggers a full reseed, which also replaces any stored other
        // channels, and the static list itself is returned rather than a fresh read of the table.
        if (channelItems == null || channelItems.isEmpty()) {
            initDefaultChannel();
            channelItems = defaultUserChannels;
        } else {
            userExist = true;
        }
        return channelItems;
    }

    public void saveOtherChannel(List<ChannelItem> channelItems) {
        List<ChannelItem> temp = new ArrayList<>();
        // Position in the list becomes the order id, so a list of three items is stored with order
        // ids "0", "1" and "2", whatever they held before.
        for (int i = 0; i < channelItems.size(); ++i) {
            ChannelItem channelItem = channelItems.get(i);
            channelItem.setOrderId("" + i);
            channelItem.setSelected("0");
            temp.add(channelItem);
        }
        // Rows are only inserted; nothing is removed first, so callers that rewrite a group need
        // to clear the table beforehand, as initDefaultChannel does.
        saveList(temp);
    }

    public void CheckSzie() {
        // Both getters may reseed on their own; getUserChannel runs first in this sum, so an empty
        // chosen group is reseeded before the other group is counted.
        int totalSize = getUserChannel().size() + getOtherChannel().size();
        // The defaults hold 6 chosen and 45 other channels, 51 in all, so any stored total that
        // differs causes another wipe and reseed, replacing the stored arrangement with the
        // defaults.
        if (totalSize != 51) {
            initDefaultChannel();
        }
    }

    public void saveUserChannel(List<ChannelItem> channelItems) {
        List<ChannelItem> temp = new ArrayList<>();
        // Same numbering as saveOtherChannel, but every item is flagged as chosen.
        for (int i = 0; i < channelItems.size(); ++i) {
            ChannelItem channelItem = channelItems.get(i);
            channelItem.setOrderId("" + i);
            channelItem.setSelected("1");
            temp.add(channelItem);
        }
        saveList(temp);
    }

    private void saveList(List<?> list) {
        try {
            mDB.openDBHelper();
            // One insert per item; an exception ends the loop, so the remaining items are skipped
            // and the error is only logged.
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                mDB.insert(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "error in saveList " + e.getMessage());
        }
    }

    static {
        // The last argument is "1" for every entry in this list and "0" for every entry in the
        // other list, the same flag each save method sets when seeding.
        defaultUserChannels.add(new ChannelItem("1", "推荐", "1", "1"));
        defaultUserChannels.add(new ChannelItem("2", "时政", "2", "1"));
        defaultUserChannels.add(new ChannelItem("3", "公告", "3", "1"));
        defaultUserChannels.add(new ChannelItem("4", "部门", "4", "1"));
        defaultUserChannels.add(new ChannelItem("5", "乡镇", "5", "1"));
        defaultUserChannels.add(new ChannelItem("6", "服务", "6", "1"));

        // Forty-five entries follow, in the order they will be numbered when saved as the other
        // group.
        defaultOtherChannels.add(new ChannelItem("7", "记者观察", "1", "0"));
        defaultOtherChannels.add(new ChannelItem("8", "新媒眼", "2", "0"));
        defaultOtherChannels.add(new ChannelItem("9", "周汇", "3", "0"));
        defaultOtherChannels.add(new ChannelItem("10", "么哩都说", "4", "0"));

        defaultOtherChannels.add(new ChannelItem("11", "人文", "5", "0"));
        defaultOtherChannels.add(new ChannelItem("12", "扶贫", "6", "0"));
        defaultOtherChannels.add(new ChannelItem("13", "三峡", "7", "0"));
        defaultOtherChannels.add(new ChannelItem("14", "农业", "8", "0"));
        defaultOtherChannels.add(new ChannelItem("15", "逐梦", "9", "0"));
        defaultOtherChannels.add(new ChannelItem("16", "巫山新闻", "10", "0"));

        defaultOtherChannels.add(new ChannelItem("17", "党建", "11", "0"));
        defaultOtherChannels.add(new ChannelItem("18", "家在巫山", "12", "0"));
        defaultOtherChannels.add(new ChannelItem("19", "嗨乐", "13", "0"));
        defaultOtherChannels.add(new ChannelItem("20", "乡村", "14", "0"));

        defaultOtherChannels.add(new ChannelItem("21", "灵秀", "15", "0"));
        defaultOtherChannels.add(new ChannelItem("22", "带你旅游", "16", "0"));
        defaultOtherChannels.add(new ChannelItem("23", "房产", "17", "0"));
        defaultOtherChannels.add(new ChannelItem("24", "餐饮", "18", "0"));

        defaultOtherChannels.add(new ChannelItem("25", "酒店", "19", "0"));
        defaultOtherChannels.add(new ChannelItem("26", "旅游", "20", "0"));
        defaultOtherChannels.add(new ChannelItem("27", "休闲", "21", "0"));
        defaultOtherChannels.add(new ChannelItem("28", "记者", "22", "0"));

        defaultOtherChannels.add(new ChannelItem("29", "领导", "23", "0"));
        defaultOtherChannels.add(new ChannelItem("30", "摄影", "24", "0"));
        defaultOtherChannels.add(new ChannelItem("31", "点播", "25", "0"));
        defaultOtherChannels.add(new ChannelItem("32", "专题", "26", "0"));
        defaultOtherChannels.add(new ChannelItem("33", "民生", "27", "0"));

        defaultOtherChannels.add(new ChannelItem("34", "唱响", "28", "0"));
        defaultOtherChannels.add(new ChannelItem("35", "文艺", "29", "0"));
        defaultOtherChannels.add(new ChannelItem("36", "公开课", "30", "0"));

        defaultOtherChannels.add(new ChannelItem("37", "宣传片", "31", "0"));
        defaultOtherChannels.add(new ChannelItem("38", "才艺", "32", "0"));
        defaultOtherChannels.add(new ChannelItem("39", "微电影", "33", "0"));
        defaultOtherChannels.add(new ChannelItem("40", "拍客", "34", "0"));

        defaultOtherChannels.add(new ChannelItem("41", "文化", "35", "0"));
        defaultOtherChannels.add(new ChannelItem("42", "风采", "36", "0"));
        defaultOtherChannels.add(new ChannelItem("43", "看巫山", "37", "0"));
        defaultOtherChannels.add(new ChannelItem("44", "红叶", "38", "0"));
        defaultOtherChannels.add(new ChannelItem("45", "节会", "39", "0"));

        defaultOtherChannels.add(new ChannelItem("46", "巫山旅游", "40", "0"));
        defaultOtherChannels.add(new ChannelItem("47", "记录", "41", "0"));
        defaultOtherChannels.add(new ChannelItem("48", "张明远", "42", "0"));
        defaultOtherChannels.add(new ChannelItem("49", "王晓东", "43", "0"));
        defaultOtherChannels.add(new ChannelItem("50", "陈立华", "44", "0"));
        defaultOtherChannels.add(new ChannelItem("51", "赵文静", "45", "0"));
    }
}
