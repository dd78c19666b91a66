/*
 * Robolectric tests of ChannelManage's lists against the app database. They cover saving and
 * reading user and other channels, seeding local defaults after a failed getnav, and rewriting the
 * table only when the server's lists change. They also cover falling back to the last server lists
 * when the table is empty. Each test resets the singleton and takes a fresh instance.
 */
package com.tallania.news;

import static com.tallania.news.AppStartTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallania.news.helper.ChannelManage;
import com.tallania.news.model.ChannelItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {
	/**
	 * A getnav answer with one user channel and one other channel.
	 */
	private static final String NAV = "{\"user\":[{\"id\":\"3\",\"cid\":\"323608\",\"name\":\"时政新闻\",\"type\":1}],"
			+ "\"other\":[{\"id\":\"7\",\"cid\":\"323619\",\"name\":\"王明视频\",\"type\":1}]}";
	private ChannelManage manage;

	@Before
	public void setUp() {
		ChannelManage.channelManage = null;
		manage = ChannelManage.getManage();
	}

	private static ChannelItem item(String name) {
		// All test items share id "9", orderId "0" and selected "0"; only the name and cid differ.
		return new ChannelItem("9", "cid" + name, name, "0", "0", 1);
	}

	@Test
	public void channelListsActOnTheDatabase() {
		manage.saveUserChannel(new ArrayList<ChannelItem>(Arrays.asList(item("a"), item("b"))));
		manage.saveOtherChannel(new ArrayList<ChannelItem>(Arrays.asList(item("c"))));

		assertEquals(Arrays.asList("a", "b"), names(manage.getUserChannel()));
		assertEquals(Arrays.asList("c"), names(manage.getOtherChannel()));
		assertEquals(Arrays.asList("a", "b", "c"), names(manage.getAllChannel()));
		manage.deleteAllChannel();
		assertTrue(manage.getAllChannel().isEmpty());
		// Once user channels were read, an empty other list stays empty.
		assertTrue(manage.getOtherChannel().isEmpty());
	}

	@Test
	public void failedSyncSeedsLocalListsOnlyIntoAnEmptyTable() {
		// A failed request against an empty table seeds six user and 49 other channels from local
		// lists.
		manage.onHttpFinished("getnav", null, -1, 100);
		assertEquals(6, manage.getUserChannel().size());
		assertEquals(49, manage.getOtherChannel().size());

		manage.deleteAllChannel();
		manage.saveOtherChannel(Arrays.asList(item("kept")));
		// With one row present, a 404, a non-JSON body and empty server lists each leave the table
		// unchanged.
		manage.onHttpFinished("getnav", null, 404, 100);
		manage.onHttpFinished("getnav", "<html>", 0, 100);
		manage.onHttpFinished("getnav", "{\"user\":[],\"other\":[]}", 0, 100);
		assertEquals(Arrays.asList("kept"), names(manage.getAllChannel()));
	}

	@Test
	public void syncRewritesTheTableOnlyWhenServerListsDiffer() {
		manage.onHttpFinished("getnav", NAV, 0, 100);
		assertEquals(Arrays.asList("时政新闻"), names(manage.getUserChannel()));
		assertEquals(Arrays.asList("王明视频"), names(manage.getOtherChannel()));
		// CheckChannel accepts the table's own lists.
		assertTrue(manage.CheckChannel(new ArrayList<ChannelItem>(manage.getAllChannel())));

		String renamed = NAV.replace("王明视频", "赵林视频");
		// Changing one name makes the next sync rewrite the table with the new lists.
		manage.onHttpFinished("getnav", renamed, 0, 100);
		assertEquals(Arrays.asList("时政新闻", "赵林视频"), names(manage.getAllChannel()));
		// Items whose names match the table but whose id, cid and order differ are rejected, as is
		// an empty list.
		assertFalse(manage.CheckChannel(new ArrayList<ChannelItem>(Arrays.asList(item("时政新闻"), item("赵林视频")))));
		assertFalse(manage.CheckChannel(new ArrayList<ChannelItem>()));
	}

	@Test
	public void emptyUserListFallsBackToServerDefaults() {
		manage.onHttpFinished("getnav", NAV, 0, 100);
		manage.deleteAllChannel();

		List<ChannelItem> others = manage.getOtherChannel();
		// With the table empty, both getters return the very lists kept from the last sync, as
		// assertSame shows, not copies.
		assertSame(manage.defaultOtherChannels, others);
		List<ChannelItem> users = manage.getUserChannel();
		assertSame(manage.defaultUserChannels, users);
		assertEquals(Arrays.asList("时政新闻", "王明视频"), names(manage.getAllChannel()));
	}
}
