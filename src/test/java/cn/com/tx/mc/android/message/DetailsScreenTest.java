/*
 * Opens the message details screen the two ways other screens do. In label mode it receives a
 * topic's id and name and pages the topic's 25 posts as 20, then 5. From the discovery list, a
 * click on a place's first photo opens the screen with the place's name as its title. Posts are
 * seeded through the app's HTTP push, with names made unique by System.nanoTime() so that earlier
 * rows don't match.
 */
package cn.com.tx.mc.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.WonderfulLocationActivity;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.RichTextDo;

/** ContentDetailsActivity as other screens open it: a topic's pages (label mode), a place from the discovery list's photos. */
public class DetailsScreenTest extends MessageTestBase {

	@Test
	public void loadMoreAppendsOlderPage() {
		String label = "测试话题" + System.nanoTime();
		for (int i = 1; i <= 25; i++) {
			RichTextDo rich = new RichTextDo();
			rich.setContent("话题留言" + i);
			McSendService.getInstance().airPush(System.nanoTime(), lon, lat, lon, lat, here().getId(), 0, label, "", JsonUtil.Object2Json(rich), 1);
		}
		// The server's label row for this unique name supplies the id the screen needs, and get()
		// throws if there is no such row.
		int labelId = server.rows("label").stream().filter(l -> label.equals(l.getString("name"))).findFirst().get().getIntValue("id");
		ContentDetailsActivity topic = open(ContentDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class).putExtra("labelId", labelId).putExtra("labelName", label));
		ListView list = list(topic);
		waitFor("newest page", () -> count(list) == 20);
		list.findViewById(R.id.foot_view).performClick();
		// The five older posts are added below the first 20 rather than replacing them.
		waitFor("older page appended", () -> count(list) == 25);
		String shown = rows(list);
		assertTrue(shown, shown.contains("[话题留言25]") && shown.contains("[话题留言1]"));
		// no more: the footer says so (the flag of the first "load more" was cleared)
		list.findViewById(R.id.foot_view).performClick();
		TextView foot = (TextView) list.findViewById(R.id.foot_view);
		waitFor("end", () -> topic.getString(R.string.load_accomplish).equals(foot.getText().toString()));
	}


	@Test
	public void discoveredPlacePhotoOpensThePlace() {
		String name = "测试现场" + System.nanoTime();
		// The new place's id comes back as the call's result, parsed from its string form.
		long pid = Long.parseLong(PoiService.getInstance().add(F.user.getUid(), F.user.getSkey(), lat, lon, 1000, name, "").getResut().toString());
		RichTextDo rich = new RichTextDo();
		rich.setContent("测试 现场照片");
		// The photo address points at the server's file path, so the discovery list has a photo to
		// show.
		rich.setPhotos(new ArrayList<String>(Arrays.asList(server.url + "/f/1.png")));
		McSendService.getInstance().airPush(System.nanoTime(), lon, lat, lon, lat, pid, 0, null, "", JsonUtil.Object2Json(rich), 1);
		WonderfulLocationActivity wonderful = open(WonderfulLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), WonderfulLocationActivity.class));
		ListView list = ((PullToRefreshListView) wonderful.findViewById(R.id.wonderful_list)).getRefreshableView();
		waitFor("the place listed", () -> rows(list).contains(name));
		View row = null;
		// Keeps the last laid-out child whose texts include the place name; row stays null if none
		// of them does.
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getChildAt(i), sb);
			row = sb.toString().contains(name) ? list.getChildAt(i) : row;
		}
		GridView photos = (GridView) row.findViewById(R.id.gridView);
		// The first photo cell is built straight from the grid's adapter and clicked, without
		// laying the grid out.
		photos.getAdapter().getView(0, null, photos).performClick();
		ContentDetailsActivity place = next(wonderful, ContentDetailsActivity.class);
		assertEquals(name, ((TextView) place.findViewById(R.id.title_name)).getText().toString());
	}
}
