/*
 * Shows another user's center page: a list of that user's messages, a second tab of collected
 * places and the follow state. initData checks the "fuid" extra and starts two background runs
 * with handlers bound to the current looper. setData(String, String) applies the user and treasure
 * JSON, fills the adapter and listMess, and picks the empty placeholder by currentTab. The list
 * footer pages older messages from the last message's ctime, and setData(List) appends them.
 * follow, cancleFollow and followLink all write the shared followLink and pass it to the adapter.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.OtherAdapter;
import cn.com.tx.mc.android.activity.handler.FollowLinkhandler;
import cn.com.tx.mc.android.activity.handler.OtherCenterHandler;
import cn.com.tx.mc.android.activity.handler.PersonalHandler;
import cn.com.tx.mc.android.activity.runnable.FollowLinkRun;
import cn.com.tx.mc.android.activity.runnable.OtherCenterRun;
import cn.com.tx.mc.android.activity.runnable.PersonalRun;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.domain.FollowLink;
import cn.com.tx.mc.android.service.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.UserTreasureDo;
import cn.com.tx.mc.android.service.domain.UserWrap;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OtherCenterActivity extends BaseActivity implements View.OnClickListener
{

	private OtherAdapter adapter;

	private PullToRefreshListView msg_list;

	private View list_foot_view, foot_layout;

	private TextView foot_view;

	/**
	 * Messages shown so far. setData(String, String) replaces it, setData(List) appends to it, and
	 * onResume and the footer click read it.
	 */
	private List<MessageDo> listMess;

	private ImageView back;

	private TextView title_name;

	// id of the user whose center is shown
	private long fuid;
	/**
	 * Public and set from outside this class. A nonzero mid makes onResume refresh that message's
	 * comments and scroll to position, then both are reset to 0.
	 */
	public long mid;
	public int position;
	public TextView notTip;

	public ImageView empty_bg = null;

	/**
	 * 0 selects the messages tab, which uses the not_msg text when empty; any other value selects
	 * the collected tab, which uses not_collect.
	 */
	public int currentTab = 0;

	/**
	 * Follow state shared by the follow callbacks. It can be created lazily by follow or
	 * cancleFollow before followLink has supplied one.
	 */
	private FollowLink followLink;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TCAgent.onEvent(this, "进入TA人中心");

		setContentView(R.layout.other_index);

		// With mid at 0, the refresh block in onResume is skipped until mid is set elsewhere.
		mid = 0;

		position = 0;

		initView();

		initData();

	}

	@Override
	protected void onResume()
	{
		if (listMess != null && mid != 0)
		{
			// Reads the stored copy of the message by id through MessageService. This is a
			// different MessageDo type from the list entries, and only its comments are copied
			// across.
			cn.com.tx.mc.android.dao.domain.MessageDo mess = MessageService.getInstance().queryByMId(mid);

			for (MessageDo m : listMess)
			{
				if (m != null && mess != null)
					if (m.getId() == mid)
					{
						m.setComments(mess.getComments());
					}
			}

			// The adapter is rebuilt from the whole list, converted by Protocol.toMessageDoAll,
			// rather than updated for just the one entry.
			adapter.setData(Protocol.toMessageDoAll(listMess));
			adapter.notifyDataSetChanged();

			msg_list.getRefreshableView().smoothScrollToPosition(position);
			// The reset stops later resumes from repeating the refresh and the scroll.
			mid = 0;
			position = 0;

		}
		super.onResume();
	}

	@Override
	public void receiveMessage(Object msg)
	{

	}

	@Override
	protected void initView()
	{
		back = (ImageView) findViewById(R.id.back);

		title_name = (TextView) findViewById(R.id.title_name);

		back.setOnClickListener(this);

		msg_list = (PullToRefreshListView) findViewById(R.id.msg_list);

		// The footer is inflated here but attached only once messages exist.
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_layout = list_foot_view.findViewById(R.id.foot_layout);

		empty_bg = (ImageView) findViewById(R.id.empty_bg);
		notTip = (TextView) findViewById(R.id.not_tip);
	}

	@Override
	protected void initData()
	{

		empty_bg.setVisibility(View.GONE);

		notTip.setVisibility(View.GONE);

		fuid = getIntent().getLongExtra("fuid", 0L);

		// A missing extra defaults to 0, so both a missing extra and any id below 10000 close the
		// activity before the adapter is created. For example, fuid 9999 finishes at once.
		if (fuid < 10000L)
		{
			finish();

		} else
		{

			adapter = new OtherAdapter(this, null);

			msg_list.getRefreshableView().setAdapter(adapter);

			foot_view.setOnClickListener(this);
			foot_layout.setOnClickListener(this);

			// Pulling is disabled, so this listener only restores the footer text and click
			// handler if a refresh is ever triggered.
			msg_list.setPullToRefreshEnabled(false);

			msg_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
			{
				@Override
				public void onRefresh(PullToRefreshBase refreshView)
				{
					foot_view.setText(R.string.load_more);
					foot_view.setOnClickListener(OtherCenterActivity.this);
				}

			});

			showDailog(false);

			// The zodiac state is cleared before loading, and refresh re-initializes it from the
			// treasure data.
			ZodiacUtil.clear();

			// Both runs start at once, so the follow link and the user data may arrive in either
			// order.
			ThreadUtil.execute(new FollowLinkRun(new FollowLinkhandler(Looper.myLooper(), OtherCenterActivity.this), fuid));
			ThreadUtil.execute(new OtherCenterRun(new OtherCenterHandler(Looper.myLooper(), OtherCenterActivity.this), fuid));

			title_name.setText(R.string.detail_tip);
		}
	}

	/**
	 * resut is the user JSON and resutact is the treasure JSON. The treasures are applied first,
	 * even when resut is null.
	 */
	public void setData(String resut, String resutact)
	{
		loadingDismiss();

		refresh(resutact);

		if (resut != null)
		{

			UserWrap userWrap = JsonUtil.Json2T(resut, UserWrap.class);

			if (currentTab == 0)
			{
				if (userWrap != null)
				{
					if (userWrap.getMsgs() == null || userWrap.getMsgs().size() == 0)
					{

						empty_bg.setVisibility(View.VISIBLE);

						empty_bg.setImageResource(R.drawable.not_tip_image);

						notTip.setVisibility(View.VISIBLE);

						notTip.setText(R.string.not_msg);

					} else
					{

						if (userWrap.getMsgs().size() > 0)
						{
							// Removing before adding keeps the footer from being attached twice
							// when data is applied again.
							msg_list.getRefreshableView().removeFooterView(list_foot_view);

							msg_list.getRefreshableView().addFooterView(list_foot_view);
						}

						empty_bg.setVisibility(View.GONE);

						notTip.setVisibility(View.GONE);

					}
				} else
				{
					empty_bg.setVisibility(View.VISIBLE);

					empty_bg.setImageResource(R.drawable.not_tip_image);

					notTip.setVisibility(View.VISIBLE);

					notTip.setText(R.string.not_msg);
				}

			} else
			{
				if (userWrap != null)
				{
					if (userWrap.getPois() == null || userWrap.getPois().size() == 0)
					{
						empty_bg.setVisibility(View.VISIBLE);

						empty_bg.setImageResource(R.drawable.not_tip_image);

						notTip.setVisibility(View.VISIBLE);

						notTip.setText(R.string.not_collect);

					} else
					{
						empty_bg.setVisibility(View.GONE);

						notTip.setVisibility(View.GONE);
					}

				} else
				{
					empty_bg.setVisibility(View.VISIBLE);

					empty_bg.setImageResource(R.drawable.not_tip_image);

					notTip.setVisibility(View.VISIBLE);

					notTip.setText(R.string.not_collect);
				}

			}

			// The adapter receives the wrap even when it is null. listMess becomes the list
			// returned by getMsgs, so later pages are appended to that list.
			adapter.setData(userWrap);
			listMess = userWrap != null ? userWrap.getMsgs() : null;
			adapter.notifyDataSetChanged();

		} else
		{
			if (currentTab == 0)
			{
				empty_bg.setVisibility(View.VISIBLE);

				empty_bg.setImageResource(R.drawable.not_tip_image);

				notTip.setVisibility(View.VISIBLE);

				notTip.setText(R.string.not_msg);
			} else
			{
				empty_bg.setVisibility(View.VISIBLE);

				empty_bg.setImageResource(R.drawable.not_tip_image);

				notTip.setVisibility(View.VISIBLE);

				notTip.setText(R.string.not_collect);
			}

		}

	}

	/**
	 * Appends one page of older messages. A null or empty page means the end: the footer is
	 * removed and a toast is shown.
	 */
	public void setData(List<MessageDo> msg)
	{

		if (listMess == null)
			listMess = new ArrayList<MessageDo>();

		if (msg == null || msg.isEmpty())
		{
			msg_list.getRefreshableView().removeFooterView(list_foot_view);

			Toast.makeText(OtherCenterActivity.this, R.string.load_accomplish, Toast.LENGTH_SHORT).show();

		} else
		{

			// The footer stays only for pages larger than 5. For example, a page of 6 keeps it and
			// a page of 5 removes it.
			if (msg.size() > 5)
			{
				msg_list.getRefreshableView().removeFooterView(list_foot_view);

				msg_list.getRefreshableView().addFooterView(list_foot_view);
			} else
			{
				msg_list.getRefreshableView().removeFooterView(list_foot_view);
			}

			listMess.addAll(msg);

			adapter.setData(Protocol.toMessageDoAll(listMess));

			adapter.notifyDataSetChanged();

		}

	}

	public void removeFooterView()
	{
		msg_list.getRefreshableView().removeFooterView(list_foot_view);
	}

	public void addFooterView()
	{
		msg_list.getRefreshableView().addFooterView(list_foot_view);
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		switch (viewId)
		{
			case R.id.foot_layout:
			case R.id.foot_view:

				// With no messages there is no ctime to page from, so the click does nothing.
				if (listMess == null || listMess.isEmpty())
					return;

				// The paging cursor is the ctime of the last message in listMess, which is the
				// oldest one loaded if pages arrive in time order.
				ThreadUtil.execute(new PersonalRun(new PersonalHandler(Looper.myLooper(), this), fuid, listMess.get(listMess.size() - 1).getCtime()));

				break;

			case R.id.back:
				finish();
				break;
		}

	}
	
	/**
	 * Blank or unparseable treasure JSON leads to otherInitialization(null). In every case the
	 * adapter is notified afterwards, so adapter must already exist.
	 */
	private void refresh(String resut)
	{
		
		if(StringUtil.isNotBlank(resut))
		{
			
			UserTreasureDo userT = JsonUtil.Json2T(resut, UserTreasureDo.class);
			
			if(userT !=null)
			{
				ZodiacUtil.otherInitialization(userT.getTreasures());
			}else
			{
				ZodiacUtil.otherInitialization(null);
			}
			
			
		}else
		{
			ZodiacUtil.otherInitialization(null);
		}
		
		
		adapter.notifyDataSetChanged();
		

	}

	/**
	 * On error the flag is set to false and on success to true, with a prompt either way. The
	 * adapter always receives the updated link.
	 */
	public void follow(boolean isError)
	{
		loadingDismiss();

		Log.i("关注 follow", isError + "");

		if (followLink == null)
			followLink = new FollowLink();

		if (isError)
		{

			showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.attention_user_error));

			followLink.setF(false);

		} else
		{
			showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.attention_user_success));

			followLink.setF(true);

		}

		adapter.setFollowLink(followLink);
	}

	/**
	 * Mirrors follow: an error leaves the flag true (still followed) and success sets it false.
	 */
	public void cancleFollow(boolean isError)
	{
		loadingDismiss();

		Log.i("取消关注 cancleFollow", isError + "");

		if (followLink == null)
			followLink = new FollowLink();

		if (isError)
		{
			showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.cancel_attention_error));

			followLink.setF(true);
		} else
		{

			showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.cancel_attention_success));
			followLink.setF(false);
		}

		adapter.setFollowLink(followLink);

	}
	
	/**
	 * Replaces the shared link with the loaded one, so later follow and cancleFollow calls change
	 * this object.
	 */
	public void followLink(FollowLink linkDo){
		followLink = linkDo;
		adapter.setFollowLink(linkDo) ;
	}

}
