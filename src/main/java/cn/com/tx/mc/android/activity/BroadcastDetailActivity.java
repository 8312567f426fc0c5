/*
 * Shows one message with its comments and lets the user add a comment. initData reads the message
 * id and starts BroadcastDetailRun on a worker thread; its result reaches setData through
 * BroadcastDetailHandler. setData saves the comment count locally and fills or refreshes the list
 * adapter. Sending runs SendCommentRun and then a fresh BroadcastDetailRun inside one worker task,
 * so the reload starts only after the comment request has returned.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.BroadcastDetailAdapter;
import cn.com.tx.mc.android.activity.handler.BroadcastDetailHandler;
import cn.com.tx.mc.android.activity.runnable.BroadcastDetailRun;
import cn.com.tx.mc.android.activity.runnable.SendCommentRun;
import cn.com.tx.mc.android.dao.MessageDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.CommentDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条消息的详情: 消息本身(含赞数)和它的评论, 底部可发表评论。
 * extra "mid" 为消息id; "isShowPoi" 为 true 时标题显示消息所在的地点。
 */
public class BroadcastDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title_name;
	private ListView listView;
	private EditText comment_text;
	private View btn_send;

	private long mid;
	private boolean isShowPoi;
	private BroadcastDetailHandler handler;
	private BroadcastDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_detail);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		listView = (ListView) findViewById(R.id.listView);
		comment_text = (EditText) findViewById(R.id.comment_text);
		btn_send = findViewById(R.id.btn_send);
	}

	@Override
	protected void initData() {
		// A missing mid defaults to 0, and the load runs with that id.
		mid = getIntent().getLongExtra("mid", 0);
		isShowPoi = getIntent().getBooleanExtra("isShowPoi", false);
		title_name.setText(R.string.broadcast_detail_title);
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// The handler must exist before any BroadcastDetailRun starts, since every run reports
		// back through it.
		handler = new BroadcastDetailHandler(this);
		ThreadUtil.execute(new BroadcastDetailRun(handler, mid));
	}

	/**
	 * 消息和评论返回(BroadcastDetailHandler); mess 为 null 时消息取不到, 不显示评论
	 */
	public void setData(MessageDo mess, List<CommentDo> listData) {
		if (mess == null) {
			Toast.makeText(this, R.string.broadcast_detail_none, Toast.LENGTH_SHORT).show();
			// With no message, an empty list replaces the comments so no comment rows are shown.
			listData = new ArrayList<CommentDo>();
		} else {
			// 存下评论数, 返回时消息板读它(ContentActivity.onResume)
			new MessageDao().updateFloor(mid, mess.getComments());
			if (isShowPoi && StringUtil.isNotBlank(mess.getLoc())) {
				title_name.setText(mess.getLoc());
			}
		}
		// The adapter is built on the first result. Later results, such as the reload after a
		// comment, reuse it and only swap its data.
		if (adapter == null) {
			adapter = new BroadcastDetailAdapter(this, mess, listData);
			listView.setAdapter(adapter);
		} else {
			adapter.setDataMsg(mess, listData);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_send:
			sendComment();
			break;
		default:
			break;
		}
	}

	/** 发表评论, 发完重新拉取消息和评论 */
	private void sendComment() {
		String text = comment_text.getText().toString().trim();
		// Blank or whitespace-only input sends nothing and leaves the box as it is.
		if (StringUtil.isBlank(text)) {
			return;
		}
		RichTextDo rich = new RichTextDo();
		rich.setContent(text);
		// The text is wrapped in a RichTextDo, sent as its JSON, and tagged with the RICHTEXT
		// message type.
		final Runnable send = new SendCommentRun(mid, JsonUtil.Object2Json(rich),
				MessageType.RICHTEXT.type);
		final Runnable reload = new BroadcastDetailRun(handler, mid);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				send.run();
				reload.run();
			}
		});
		// The box is cleared at once, without waiting for the worker task to finish.
		comment_text.setText("");
	}
}
