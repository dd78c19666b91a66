/*
 * Turns the server's getnav JSON into two channel lists, user and other, and reports success or
 * failure in a ParsedResult.
 */
package com.tallania.news.helper;

import com.tallania.news.model.ChannelItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	public static class ParsedResult {
		private final boolean success;

		ParsedResult(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}
	}

	/** Fills the lists from a getnav answer: "user" channels selected "1", "other" channels "0". */
	public static ParsedResult parseChannelList(String content, int errCode,
			List<ChannelItem> userList, List<ChannelItem> otherList) {
		// A failed request (non-zero errCode) or a missing body fails without touching the lists.
		if (errCode != 0 || content == null) {
			return new ParsedResult(false);
		}
		try {
			JSONObject root = new JSONObject(content);
			readChannels(root.getJSONArray("user"), "1", userList);
			readChannels(root.getJSONArray("other"), "0", otherList);
			return new ParsedResult(true);
		} catch (JSONException e) {
			// Both lists are cleared on a parse error, so a half-read answer leaves no partial
			// lists; items added before the call are cleared too.
			userList.clear();
			otherList.clear();
			return new ParsedResult(false);
		}
	}

	private static void readChannels(JSONArray array, String selected, List<ChannelItem> list)
			throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// orderId is the one-based position in the JSON array: the third element gets "3".
			list.add(new ChannelItem(o.getString("id"), o.getString("cid"), o.getString("name"),
					String.valueOf(i + 1), selected, o.getInt("type")));
		}
	}
}
