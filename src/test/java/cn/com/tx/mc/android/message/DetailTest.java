/*
 * Follows another user's post as a new user sees it on the board: opening its comments screen and
 * adding a comment, toggling its like, reporting and blocking it, and opening the comments screen
 * with no message at all. Each board scenario starts from othersPostOnMyBoard, which fills the
 * shared fields that the row helpers read. Results are checked on the server's rows and in the
 * local message store.
 */
package cn.com.tx.mc.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.MessageService;

/** J16 message detail with comments, J17 like and unlike, J18 report and block: another user's post seen from my board. */
public class DetailTest extends MessageTestBase {

	/**
	 * Set by othersPostOnMyBoard: the posting user's id and the id of the post.
	 */
	long author, mid;
	/**
	 * The controller is kept so that a test can pause and resume the board later.
	 */
	ActivityController<ContentActivity> boardScreen;
	ContentActivity board;
	ListView list;

	/** Someone posts here; then I (a new user) open the board. */
	void othersPostOnMyBoard() {
		// The user registered before each test becomes the author; the register() call below
		// replaces F.user, so this id must be read first.
		author = F.user.getUid();
		mid = post("测试 别人的留言 " + System.nanoTime());
		register();
		boardScreen = Robolectric.buildActivity(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("poi", here())).setup();
		board = show(boardScreen.get());
		list = list(board);
		waitFor("the post on the board", () -> rowOf(mid) >= 0);
	}

	/** List position of the message on the board, -1 when absent. */
	int rowOf(long mid) {
		for (int i = 0; i < count(list); i++) {
			// The list's adapter wraps the messages with the header and footer, so these positions
			// count messages only.
			if (((MessageDo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i)).getMid() == mid) {
				return i;
			}
		}
		return -1;
	}

	/** The laid-out board row of the message (list rows start after the pull-to-refresh header). */
	View row() {
		// Measuring and laying out the list through rows makes its children exist before one is
		// picked.
		rows(list);
		// The child index is the message position plus the header rows minus the first visible
		// position, so message 0 with one header and nothing scrolled is child 1.
		return list.getChildAt(rowOf(mid) + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A view of the board row, which a user can click only when it shows. */
	View shown(int id) {
		View v = row().findViewById(id);
		assertTrue(v.isShown());
		return v;
	}

	JSONObject msg() {
		// get() throws when the server has no row with this id.
		return server.rows("msg").stream().filter(m -> m.getLongValue("id") == mid).findFirst().get();
	}

	@Test
	public void detailShowsPostAndComments_commentIsAdded() {
		othersPostOnMyBoard();
		shown(R.id.commentImage).performClick();
		BroadcastDetailActivity detail = next(board, BroadcastDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.listView);
		// The comments list starts with the post itself as its only row.
		waitFor("the post", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		// The server's content column holds a JSON string, and the regex keeps the value of its
		// content key, so {"content":"abc"} gives abc; a string that does not match is compared
		// whole.
		assertTrue(rows(comments), rows(comments).contains(msg().getString("content").replaceAll(".*\"content\":\"([^\"]*)\".*", "$1")));
		((EditText) detail.findViewById(R.id.comment_text)).setText("测试 评论一下");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor("the comment listed", () -> comments.getAdapter().getCount() == 2);
		String shown = rows(comments);
		System.out.println(shown);
		assertTrue(shown, shown.contains("评论一下"));
		assertEquals(1, msg().getIntValue("comments"));
		assertTrue(server.rows("comment").stream().anyMatch(c -> c.getLongValue("mid") == mid && c.getLongValue("uid") == F.user.getUid()));
		// the author is told of it
		assertTrue(server.rows("chat").stream().anyMatch(c -> c.getLongValue("tuid") == author && c.getLongValue("mid") == mid));
		// back on the board, the row shows the new count
		detail.finish();
		// Pausing and resuming the kept controller brings the board back to the front before its
		// row is read again.
		boardScreen.pause().resume();
		assertEquals("1", ((TextView) shown(R.id.comment)).getText().toString());
	}

	@Test
	public void likeUnlikeAndLikeAgain() {
		othersPostOnMyBoard();
		// Each click toggles the like, so the expected count goes 1, 0, 1 on both the message row
		// and the server's like rows.
		for (int likes : new int[] { 1, 0, 1 }) {
			shown(R.id.likeImage).performClick();
			waitFor("likes " + likes, () -> msg().getIntValue("likes") == likes
					&& server.rows("like").stream().filter(l -> l.getLongValue("mid") == mid).count() == likes);
		}
		assertEquals(View.VISIBLE, row().findViewById(R.id.like).getVisibility());
		waitFor("local copy", () -> MessageService.getInstance().queryByMId(mid).getLikes() == 1);
	}

	@Test
	public void reportThenBlock() {
		othersPostOnMyBoard();
		shown(R.id.fun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		waitFor("reported", () -> server.rows("report").stream().anyMatch(r -> r.getLongValue("mid") == mid && r.getLongValue("uid") == F.user.getUid()));

		shown(R.id.fun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_black).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.buttonOk).performClick();
		// This is checked without waiting, because confirming the block takes the row off the
		// board at once.
		assertEquals(-1, rowOf(mid));
		waitFor("blocked", () -> server.rows("block").stream().anyMatch(r -> r.getLongValue("mid") == mid && r.getLongValue("uid") == F.user.getUid()));
		// the board, opened again, shows my newer post but not the blocked one
		long mine = post("测试 我的留言");
		board = open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("poi", here()));
		list = list(board);
		waitFor("board loaded", () -> rowOf(mine) >= 0);
		assertEquals(-1, rowOf(mid));
	}

	@Test
	public void detailWithoutMidSaysSo_emptyCommentIsNotSent() {
		// The server's comment count before the test, compared at the end to show that nothing was
		// added.
		int comments = server.rows("comment").size();
		BroadcastDetailActivity detail = open(BroadcastDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadcastDetailActivity.class));
		waitFor("answer", () -> ((ListView) detail.findViewById(R.id.listView)).getAdapter() != null);
		assertEquals(detail.getString(R.string.broadcast_detail_none), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
		((EditText) detail.findViewById(R.id.comment_text)).setText("   ");
		detail.findViewById(R.id.btn_send).performClick();
		// A comment made only of blanks is neither sent nor cleared from the input.
		assertEquals("   ", ((EditText) detail.findViewById(R.id.comment_text)).getText().toString());
		assertEquals(comments, server.rows("comment").size());
	}
}
