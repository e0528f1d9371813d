/*
 * Checks the favourites screen of a signed-in user. The first test covers paging of the saved
 * list, an offline pull that is asked again, opening a picture favourite in ShowBigImage, and edit
 * mode with its checkboxes, confirmation dialog and toasts, then reopens the screen to see that
 * the server kept the removals. The second test opens two screens on a user with a single
 * favourite, so the second removal hits a favourite the server no longer has. It ends on a screen
 * with no favourites, where edit does nothing and back closes it.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.SaveMessageActivity;
import com.syviro.ivg.easemob.ui.ShowBigImage;

public class FavouritesTest extends AppTestBase {

	@Test
	public void browsesFavouritesAndRemovesTwo() throws Exception {
		Activity main = login("13900000011", "123456");
		click(main, R.id.left_ll_shoucan);
		Activity favs = follow(main);
		assertTrue(favs instanceof SaveMessageActivity);
		PullToRefreshListView list = (PullToRefreshListView) favs.findViewById(R.id.lv_save);
		// The first page holds ten favourites.
		waitFor(() -> NewsTestHelp.rows(list) == 10);
		stopServer(); // a pull without network ends, and its page is asked again by the next pull
		NewsTestHelp.pullUp(list);
		waitFor(() -> !list.isRefreshing());
		startServer();
		NewsTestHelp.pullUp(list);
		// The retried page 2 adds the last two favourites, 10 + 2 = 12, so the failed pull did not
		// skip a page.
		waitFor(() -> NewsTestHelp.rows(list) == 12);
		assertEquals("下周一升旗仪式请穿校服。", text(row(list, 1), R.id.tv_save_text));

		// Row positions count the header as 0, so position 2 is the second favourite shown.
		View picture = row(list, 2); // favourite 11, a picture
		assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_save_pic).getVisibility());
		picture.findViewById(R.id.iv_save_pic).performClick();
		Intent big = shadowOf(favs).getNextStartedActivity();
		assertEquals(1, big.getIntExtra("flag", 0));
		assertTrue(big.getStringExtra("uri_pic").endsWith("/IVY/upload/fav2.png"));
		// The viewer must stay open for the picture the intent names, and not finish at once.
		Activity image = startResolved(big);
		assertTrue(image instanceof ShowBigImage);
		assertFalse(image.isFinishing());

		click(favs, R.id.tv_right_other); // 编辑
		assertEquals(View.VISIBLE, favs.findViewById(R.id.bt_no_save).getVisibility());
		// In edit mode the back label on the title reads 取消.
		assertEquals("取消", text(favs.findViewById(android.R.id.content), R.id.tv_title_back));
		// Deleting with nothing checked only shows a toast and opens no dialog.
		click(favs, R.id.bt_no_save);
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.iv_unchecked).performClick();
		row(list, 2).findViewById(R.id.iv_unchecked).performClick();
		click(favs, R.id.bt_no_save);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The two rows leave the list as soon as the dialog is confirmed, 12 - 2 = 10, and edit
		// mode ends. The server's toast arrives later, so the test waits for it.
		idle();
		assertEquals(10, NewsTestHelp.rows(list));
		assertEquals(View.GONE, favs.findViewById(R.id.bt_no_save).getVisibility());
		waitForToast("已取消收藏");

		// the server holds 10 now: one full page and no second
		Activity again = start(SaveMessageActivity.class);
		PullToRefreshListView list2 = (PullToRefreshListView) again.findViewById(R.id.lv_save);
		waitFor(() -> NewsTestHelp.rows(list2) == 10);
		assertEquals("语文作业：背诵第三课。", text(row(list2, 1), R.id.tv_save_text));
		NewsTestHelp.pullUp(list2);
		waitFor(() -> !list2.isRefreshing());
		assertEquals(10, NewsTestHelp.rows(list2));
	}

	@Test
	public void cancelEditRemovedElsewhereAndNoFavourites() {
		login("13800000001", "123456"); // 王芳 owns one favourite
		Activity a = start(SaveMessageActivity.class);
		Activity b = start(SaveMessageActivity.class);
		PullToRefreshListView la = (PullToRefreshListView) a.findViewById(R.id.lv_save);
		PullToRefreshListView lb = (PullToRefreshListView) b.findViewById(R.id.lv_save);
		waitFor(() -> NewsTestHelp.rows(la) == 1 && NewsTestHelp.rows(lb) == 1);

		click(a, R.id.tv_right_other);
		// In edit mode, back only leaves edit mode.
		click(a, R.id.left_layout); // 取消 leaves edit mode, the screen stays
		assertEquals(View.GONE, a.findViewById(R.id.bt_no_save).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_right_other).getVisibility());
		assertFalse(a.isFinishing());
		removeFirst(a, la);
		waitForToast("已取消收藏");
		// Screen b still lists the favourite that a removed, so the server answers 该收藏不存在. The row
		// is still dropped locally, because removeFirst asserts an empty list.
		removeFirst(b, lb); // already gone on the server
		waitForToast("该收藏不存在");

		Activity c = start(SaveMessageActivity.class);
		// With no rows to wait for, the test waits for the HTTP pool to drain instead.
		NewsTestHelp.waitForHttp();
		click(c, R.id.tv_right_other); // nothing to edit
		assertEquals(View.GONE, c.findViewById(R.id.bt_no_save).getVisibility());
		click(c, R.id.left_layout);
		// Outside edit mode, back closes the screen.
		assertTrue(c.isFinishing());
	}

	/**
	 * Enters edit mode, checks the first favourite (position 1, after the header), confirms the
	 * dialog, and expects the list to be empty afterwards, so it only fits lists that hold one
	 * favourite.
	 */
	private static void removeFirst(Activity favs, PullToRefreshListView list) {
		click(favs, R.id.tv_right_other);
		row(list, 1).findViewById(R.id.iv_unchecked).performClick();
		click(favs, R.id.bt_no_save);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, NewsTestHelp.rows(list));
	}

	/**
	 * Builds a fresh view for an adapter position. The adapter counts the header too, so
	 * favourites start at position 1.
	 */
	private static View row(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
