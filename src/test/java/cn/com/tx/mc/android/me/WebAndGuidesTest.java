/*
 * Covers the instructions web page and the one-time guides. The web test opens WebViewActivity
 * from my page. It follows the loaded URL's redirect by hand, drives the page-load and progress
 * callbacks through the WebView shadow, and checks how the back key behaves with and without
 * history. The guide tests build each guide with an intent from guide(), which names the guide in
 * an extra. They check the text or views it shows, and that tapping its prompt makes
 * GuideUtil.isShowGuide return true for it.
 */
package cn.com.tx.mc.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.GuideActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.MapActivity;
import cn.com.tx.mc.android.activity.MapGuide;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.PoiGuide;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.GuideUtil.Guide;

/** J41 web page (WebViewActivity, from my page's settings) and J42 one-time guides (MapGuide, PoiGuide, GuideActivity). */
public class WebAndGuidesTest extends MeBase {

	@Test
	public void webPageOpensThroughTheJumpPage() throws Exception {
		PersonalCenterActivity page = MyPageTest.open();
		MyPageTest.at(MyPageTest.list(page), 1).findViewById(R.id.course_layout).performClick();
		WebViewActivity web = next(page, WebViewActivity.class);
		assertEquals(web.getString(R.string.instructions), ((TextView) web.findViewById(R.id.title_name)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(view);
		// Opens a real HTTP connection to the URL the WebView last loaded, with redirects off, so
		// the 302 and its Location header are read directly.
		HttpURLConnection jump = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
		jump.setInstanceFollowRedirects(false);
		assertEquals(302, jump.getResponseCode());
		assertEquals("http://imserver.example/res/hereweb/usage/", jump.getHeaderField("Location"));
		assertEquals(View.GONE, web.findViewById(R.id.web_navigator).getVisibility());

		shadow.performSuccessfulPageLoadClientCallbacks();
		shadow.getWebChromeClient().onProgressChanged(view, 100);
		// A finished load at progress 100 hides the progress bar and makes title_work invisible.
		assertEquals(View.GONE, web.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(View.INVISIBLE, web.findViewById(R.id.title_work).getVisibility());
		shadow.setCanGoBack(true);
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// With history, the back key is consumed and goes back once instead of leaving.
		assertEquals(1, shadow.getGoBackInvocations());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());

		// An intent carrying only a title makes the screen finish during setup.
		assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("title", "空")).setup().get().isFinishing());

		// back on a page with no history leaves the screen
		MyPageTest.at(MyPageTest.list(page), 1).findViewById(R.id.course_layout).performClick();
		WebViewActivity again = next(page, WebViewActivity.class);
		// Down then up through dispatchKeyEvent is the normal back path; with no history the
		// screen finishes.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void mapGuideShowsOnce() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(main, MapActivity.class)).setup().get();
		// The first map screen starts MapGuide.
		MapGuide guide = next(map, MapGuide.class);
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The back key is consumed and the guide stays; only the prompt tap closes it.
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.prompt).performClick();
		assertTrue(guide.isFinishing());
		// isShowGuide is true after the tap, as for every guide tapped in this file.
		assertTrue(GuideUtil.isShowGuide(Guide.MAP));
		map = Robolectric.buildActivity(MapActivity.class, new Intent(main, MapActivity.class)).setup().get();
		// Drains every intent the second map screen started; none may be MapGuide.
		for (Intent it; (it = shadowOf(map).getNextStartedActivity()) != null;) {
			assertFalse(MapGuide.class.getName().equals(it.getComponent().getClassName()));
		}
	}

	/** The place and group guides show the text of the guide their caller names, and record it when tapped */
	@Test
	public void placeAndGroupGuides() {
		// Each pair is a guide's name and the text PoiGuide must show for it.
		String[][] cases = { { Guide.POI.name, "点这里加入扎堆" }, { Guide.POI_DEFAULT.name, "点这里收藏当前位置" } };
		for (String[] c : cases) {
			PoiGuide guide = show(Robolectric.buildActivity(PoiGuide.class, guide(PoiGuide.class, c[0])).setup().get());
			assertEquals(c[1], ((TextView) guide.findViewById(R.id.guide_name)).getText().toString());
			guide.findViewById(R.id.prompt).performClick();
		}
		assertTrue(GuideUtil.isShowGuide(Guide.POI) && GuideUtil.isShowGuide(Guide.POI_DEFAULT));

		GuideActivity join = show(Robolectric.buildActivity(GuideActivity.class, guide(GuideActivity.class, Guide.JOIN_ZHADUI.name)).setup().get());
		assertEquals(View.VISIBLE, join.findViewById(R.id.join).getVisibility());
		// The join guide shows the join view and hides add_guide_name; the add guide does the
		// reverse.
		assertEquals(View.GONE, join.findViewById(R.id.add_guide_name).getVisibility());
		join.findViewById(R.id.prompt).performClick();
		assertTrue(join.isFinishing() && GuideUtil.isShowGuide(Guide.JOIN_ZHADUI));
		GuideActivity add = show(Robolectric.buildActivity(GuideActivity.class, guide(GuideActivity.class, Guide.ADD_ZHADUI.name)).setup().get());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_guide_name).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.join).getVisibility());
		// The add guide was never tapped, so it is not recorded.
		assertFalse(GuideUtil.isShowGuide(Guide.ADD_ZHADUI));

		// PoiGuide started without a guide name finishes at once.
		assertTrue(Robolectric.buildActivity(PoiGuide.class).setup().get().isFinishing());
	}

	/**
	 * The extra key is "guiDe" with exactly this casing. Under any other key a guide gets no name,
	 * and PoiGuide then finishes as checked above.
	 */
	static Intent guide(Class<?> type, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("guiDe", name);
	}
}
