/*
 * Binds a list of friends' activity posts (sleep, exercise, food and news entries) into list rows,
 * and keeps each row's praise and comment previews in step with local edits. getView fills a
 * recycled row from the model at that position. It picks icons, text and image areas by the
 * model's type. For rows with a numeric blockId it either draws a bar chart from a cached JSON
 * body or starts a background fetch for that body. The fetch starts in initBlockListThread and
 * returns through handleMessage, which caches the body on the requesting model and rebinds; at
 * most one fetch is in flight, tracked by findBlockListThread and blockModel. refreshData, addData
 * and removeData change the shared list and then rebind.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.listener.OnClickFriendListener;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.DynamicDetailCommentsModel;
import com.dorvedex.model_date.DynamicDetailPraiseModel;
import com.dorvedex.model_date.FriendAllDynamicModel;
import com.dorvedex.remoteImage.RemoteImageView;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.FindBlockListThread;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.view.CircleImageView;
import com.dorvedex.view.MinuteBarChartViewNew;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FriendAllDynamicAdapter extends AdapterBase implements View.OnClickListener {
	/**
	 * Prefix joined in front of every avatar, picture and image path before it is loaded, so those
	 * paths are treated as relative to it.
	 */
	private String url;
	private Context context;
	private List<FriendAllDynamicModel> data;
	private OnClickFriendListener onClickFriendListener = null;
	/**
	 * The single block fetch in flight; a new one starts only when this is null or has reached
	 * END.
	 */
	private FindBlockListThread findBlockListThread;
	private FindBlockListResponse findBlockListResponse;
	/**
	 * Model of the row that started the current fetch. handleMessage writes the fetched body here,
	 * so it must not change while a fetch runs; initBlockListThread keeps this by assigning it
	 * only when it starts a new thread.
	 */
	private FriendAllDynamicModel blockModel;
	private String TAG = "FriendAllDynamicAdapter";
	/**
	 * Sleep values handed to the chart, together with the block data, for sleep rows (type 1).
	 */
	private int shallowSleep = 0;
	private int deepSleep = 0;
	/**
	 * Message code used both to build the request message and to pick the case in handleMessage.
	 */
	private static final int RESPONSE_YUN_GETFINDBLOCKLIST = 10025;

	public FriendAllDynamicAdapter(List<FriendAllDynamicModel> data, Context context,int shallowSleep,int deepSleep) {
		this.context = context;
		this.data = data;
		this.shallowSleep = shallowSleep;
		this.deepSleep = deepSleep;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// arg1 is the row position captured when the request started, and blockModel is that row's
		// model. The raw body is cached on blockModel as dataBlock, and notifyDataSetChanged
		// rebinds so getView parses it into the chart.
		case RESPONSE_YUN_GETFINDBLOCKLIST:
			findBlockListResponse = (FindBlockListResponse) findBlockListThread
					.getResponse();
			// A failure and an empty block list both only show the server text. dataBlock stays
			// empty, so the next bind of that row requests it again.
			if (findBlockListResponse.isSuccess()) {
				if (findBlockListResponse.block != null
						&& findBlockListResponse.block.size() > 0) {
					blockModel.dataBlock = findBlockListResponse.body;
					Log.d(TAG, "handleMessage" + msg.arg1 + "value="
							+ findBlockListResponse.body);
					FriendAllDynamicAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(context, findBlockListResponse.text,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, findBlockListResponse.text,
						Toast.LENGTH_LONG).show();
			}
			// Marking the thread ended is what lets initBlockListThread start another fetch; until
			// this runs, no other row can load its chart.
			findBlockListThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	/**
	 * Applies a comment (comment == 0) or a praise (comment == 1) by the current user to the row
	 * at position; any other value only rebinds. The count is bumped and the new entry goes in at
	 * index 0, with the list created if it was null. getView previews the first comment and the
	 * first praises, so the new entry shows at once. For example, a row with comment 2 and cList
	 * [a, b] becomes 3 with [new, a, b].
	 */
	public void refreshData(int position, int comment, String message) {
		switch (comment) {
		case 0:
			data.get(position).comment++;
			if (data.get(position).cList == null)
				data.get(position).cList = new ArrayList<DynamicDetailCommentsModel>();
			data.get(position).cList.add(0,
					getDynamicDetailCommentsModel(message));
			break;
		case 1:
			data.get(position).praise++;
			if (data.get(position).pList == null)
				data.get(position).pList = new ArrayList<DynamicDetailPraiseModel>();
			data.get(position).pList.add(0,
					getDynamicDetailPraiseModel(message));
			break;
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds an entry stamped with the current date and with the logged-in user's id, nick name
	 * and avatar, read from Resource.userInfoResponse, which must already be loaded.
	 */
	private DynamicDetailCommentsModel getDynamicDetailCommentsModel(
			String message) {
		DynamicDetailCommentsModel dynamicDetailCommentsModel = new DynamicDetailCommentsModel();
		dynamicDetailCommentsModel.dateTime = DateUtil.getDate();
		dynamicDetailCommentsModel.userId = Resource.userInfoResponse.data.userId;
		dynamicDetailCommentsModel.nickName = Resource.userInfoResponse.data.nickName;
		dynamicDetailCommentsModel.content = message;
		dynamicDetailCommentsModel.avatar = Resource.userInfoResponse.data.userExt.avatar;
		return dynamicDetailCommentsModel;
	}

	/**
	 * Same as the comment builder, but for praise entries; the message text is stored as content.
	 */
	private DynamicDetailPraiseModel getDynamicDetailPraiseModel(String message) {
		DynamicDetailPraiseModel dynamicDetailPraiseModel = new DynamicDetailPraiseModel();
		dynamicDetailPraiseModel.dateTime = DateUtil.getDate();
		dynamicDetailPraiseModel.userId = Resource.userInfoResponse.data.userId;
		dynamicDetailPraiseModel.nickName = Resource.userInfoResponse.data.nickName;
		dynamicDetailPraiseModel.content = message;
		dynamicDetailPraiseModel.avatar = Resource.userInfoResponse.data.userExt.avatar;
		return dynamicDetailPraiseModel;
	}

	/**
	 * Appends a page of posts. When no list exists yet, the given list itself is adopted, so later
	 * appends and edits change the caller's list.
	 */
	public void addData(List<FriendAllDynamicModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the rows with the given items by clearing the current list and copying them in, or
	 * adopts the given list when none exists yet.
	 */
	public void removeData(List<FriendAllDynamicModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.clear();
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnItemBtnClick(OnClickFriendListener onClickFriendListener) {
		this.onClickFriendListener = onClickFriendListener;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public List<FriendAllDynamicModel> getData() {
		return data;
	}

	/**
	 * Returns the position itself, not the model; callers that need the model use getData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;

		// Rows are recycled. A new row is inflated, its child views are looked up once into an
		// ItemView, and that holder is stored as the tag. A reused row gets its ItemView back from
		// the tag, so every view below must be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_all_dynamic_item, null);
			itemView = new ItemView();
			itemView.nick = (TextView) convertView.findViewById(R.id.nick);
			itemView.praise = (TextView) convertView.findViewById(R.id.praise);
			itemView.comment = (TextView) convertView
					.findViewById(R.id.comment);
			itemView.date = (TextView) convertView.findViewById(R.id.date);
			itemView.friend_mes = (TextView) convertView
					.findViewById(R.id.friend_mes);
			itemView.head_icon = (CircleImageView) convertView
					.findViewById(R.id.head_icon);
			itemView.move_type = (ImageView) convertView
					.findViewById(R.id.move_type);
			itemView.linearlayout_title = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_title);
			itemView.barChartView = (MinuteBarChartViewNew) convertView
					.findViewById(R.id.bcvbarchart);
			itemView.food_image_view = (RemoteImageView) convertView
					.findViewById(R.id.food_image_view);
			itemView.sport_image_view = (RemoteImageView) convertView
					.findViewById(R.id.sport_image_view);
			itemView.food_linearLayout = (LinearLayout) convertView
					.findViewById(R.id.food_linearLayout);
			itemView.mid_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.mid_relativelayout);
			itemView.friend_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_relativelayout);
			itemView.praise_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.praise_linearlayout);
			itemView.comment_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.comment_linearlayout);
			itemView.view_mid = convertView.findViewById(R.id.view_mid);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		// Writes the display name back into the model. The user's own posts get a fixed label, a
		// non-empty remark is kept, and otherwise the nick name is used. addIcon later builds the
		// title line from this remark.
		if (Resource.userInfoResponse.data.userId
				.equals(data.get(position).userId)) {
			data.get(position).remark = "您";
		} else if (data.get(position).remark != null
				&& !data.get(position).remark.equals("")) {

		} else {
			data.get(position).remark = data.get(position).nickName;
		}

		itemView.nick.setText(data.get(position).remark);
		itemView.friend_mes.setText(data.get(position).food);

		itemView.praise.setText("" + data.get(position).praise);
		itemView.comment.setText("" + data.get(position).comment);
		itemView.date.setText(data.get(position).time);
		// Gender 2 picks the women icon; 1 and any other value use the man icon. This placeholder
		// stays until an avatar URL replaces it.
		if (data.get(position).sex == 1) {
			itemView.head_icon.setImageResource(R.drawable.man_icon);
		} else if (data.get(position).sex == 2) {
			itemView.head_icon.setImageResource(R.drawable.women_icon);
		} else {
			itemView.head_icon.setImageResource(R.drawable.man_icon);
		}

		// Each bind attaches new listeners that capture this row's position. All four forward to
		// onClickFriendListener with no null check, so setOnItemBtnClick must be called before the
		// user can tap.
		itemView.head_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFriendListener.onClick(position, v, null);
			}
		});
		itemView.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFriendListener.onClick(position, v, null);
			}
		});
		itemView.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFriendListener.onClick(position, v, null);
			}
		});
		itemView.barChartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFriendListener.onClick(position, v, null);
			}
		});
		// Clears images left from whatever row this view showed before it was recycled, because
		// the branches below set a picture only when a usable path exists.
		itemView.sport_image_view.setImageBitmap(null);
		itemView.food_image_view.setImageBitmap(null);
		// Paths of three characters or fewer count as absent, and the gender placeholder stays.
		if (data.get(position).avatar != null
				&& data.get(position).avatar.length() > 3) {
			itemView.head_icon.setImageUrl(url+data.get(position).avatar);
		}
		// Reset to visible because types 3 and 4 hide it when they have no picture, and a recycled
		// row would otherwise stay hidden.
		itemView.mid_relativelayout.setVisibility(View.VISIBLE);
		switch (data.get(position).type) {
		// 1sleep2move 4news 3food
		case 1:
			itemView.move_type.setBackgroundResource(R.drawable.shuimian_pen);
			itemView.food_image_view.setVisibility(View.GONE);
			itemView.friend_mes.setVisibility(View.GONE);
			itemView.sport_image_view.setVisibility(View.VISIBLE);
			itemView.barChartView.setVisibility(View.VISIBLE);
			break;
		case 2:
			itemView.move_type.setBackgroundResource(R.drawable.move_icon_ner);
			itemView.sport_image_view.setVisibility(View.VISIBLE);
			itemView.food_image_view.setVisibility(View.GONE);
			itemView.barChartView.setVisibility(View.VISIBLE);
			itemView.friend_mes.setVisibility(View.GONE);

			break;

		// Food posts show the message text and a picture; with no usable picture path the whole
		// middle area is hidden.
		case 3:
			itemView.move_type
					.setBackgroundResource(R.drawable.catering_icon_ner);
			itemView.sport_image_view.setVisibility(View.GONE);
			itemView.food_image_view.setVisibility(View.VISIBLE);
			itemView.barChartView.setVisibility(View.GONE);
			itemView.friend_mes.setVisibility(View.VISIBLE);
			if (data.get(position).picture != null
					&& data.get(position).picture.length() > 3) {
				itemView.food_image_view.setImageUrl(url+data.get(position).picture);
			} else {
				itemView.mid_relativelayout.setVisibility(View.GONE);
			}
			break;
		// News posts put the title in the name line and the summary in the message. addIcon does
		// nothing for type 4, so the title stays.
		case 4:
			itemView.move_type
					.setBackgroundResource(R.drawable.img_news_icon_nor);
			itemView.sport_image_view.setVisibility(View.GONE);
			itemView.food_image_view.setVisibility(View.VISIBLE);
			itemView.barChartView.setVisibility(View.GONE);
			itemView.friend_mes.setVisibility(View.VISIBLE);
			itemView.nick.setText(data.get(position).title);
			itemView.friend_mes.setText(data.get(position).summary);
			if (data.get(position).imageUrl != null
					&& data.get(position).imageUrl.length() > 3) {
				itemView.food_image_view.setImageUrl(url+data.get(position).imageUrl);
			} else {
				itemView.mid_relativelayout.setVisibility(View.GONE);
			}
			break;
		}

		// The chart is hidden here for every type. It is shown again below only once parsed block
		// data exists for this row.
		itemView.barChartView.setVisibility(View.GONE);
		Log.d(TAG, "blockId=" + data.get(position).blockId);
		Log.d(TAG, "position=" + position);
		// Rows without a blockId show the static sport image that addIcon picks.
		if (data.get(position).blockId == null
				|| data.get(position).blockId.equals("")) 
		{
			itemView.sport_image_view.setVisibility(View.VISIBLE);
			
		} else {
			// A blockId that does not parse as an integer leaves -1 and falls back to the static
			// image, the same as a missing one.
			int blockId = -1;
			try {
				blockId = Integer.parseInt(data.get(position).blockId);
			} catch (Exception e) {

			}
			if (blockId != -1) {

				String dataBlock = data.get(position).dataBlock;
				// With no cached body yet, the row asks for it and shows the static image
				// meanwhile. Once handleMessage stores the body and rebinds, this row takes the
				// else branch. For example, blockId "42" with an empty dataBlock starts a fetch
				// for 42; if another fetch is still running, nothing starts and a later bind tries
				// again.
				if (dataBlock == null || dataBlock.equals("")) {
					initBlockListThread(blockId, position,
							data.get(position).type);
					itemView.sport_image_view.setVisibility(View.VISIBLE);
				} else {
					// Exercise posts (type 2) draw the chart in mode 1. Sleep posts (type 1) use
					// mode 2 and also pass the sleep values given to the constructor.
					Gson gson = new Gson();
					FindBlockListResponse findBlockListResponse = gson
							.fromJson(dataBlock, FindBlockListResponse.class);
					itemView.barChartView.setVisibility(View.VISIBLE);
					Log.d(TAG, "getView" + position + "value=" + dataBlock);
					try {
						if (data.get(position).type == 2) {
							itemView.barChartView.setDataParam(
									findBlockListResponse.block, false, 1);
						} else if (data.get(position).type == 1) {
							itemView.barChartView.setDataParam(
									findBlockListResponse.block, false, 2,shallowSleep,deepSleep);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else {
				itemView.sport_image_view.setVisibility(View.VISIBLE);
			}
		}

		addIcon(data.get(position), itemView.sport_image_view, itemView.nick);
		// Shows up to four praise avatars: the loop stops after index 3, so a list of six praises
		// gives icons for entries 0 to 3. Old icons are removed first because the row may be
		// recycled.
		if (data.get(position).pList == null
				|| data.get(position).pList.size() == 0) {
			itemView.praise_linearlayout.setVisibility(View.GONE);
		} else {
			itemView.praise_linearlayout.setVisibility(View.VISIBLE);
			itemView.praise_linearlayout.removeAllViews();
			for (int i = 0; i < data.get(position).pList.size() && i <= 3; i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.praise_icon, null);
				ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				CircleImageView imageView = (CircleImageView) view
						.findViewById(R.id.icon);
				view.setLayoutParams(params2);
				// Gives the icons ids 0 to 3 within this container, matching their index in pList.
				view.setId(i);
				if (data.get(position).pList.get(i).sex == 1) {
					imageView.setImageResource(R.drawable.man_icon);
				} else if (data.get(position).pList.get(i).sex == 2) {
					imageView.setImageResource(R.drawable.women_icon);
				} else {
					imageView.setImageResource(R.drawable.man_icon);
				}
				imageView.setImageUrl(url+data
						.get(position).pList.get(i).avatar);
				itemView.praise_linearlayout.addView(view);
			}
		}
		// Only the newest comment, at index 0, is previewed. It shows the commenter's remark when
		// that is non-empty and the nick name otherwise, plus the time and the content on a single
		// line.
		if (data.get(position).cList == null
				|| data.get(position).cList.size() == 0) {
			itemView.comment_linearlayout.setVisibility(View.GONE);
		} else {
			itemView.comment_linearlayout.setVisibility(View.VISIBLE);
			itemView.comment_linearlayout.removeAllViews();
			View view = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			CircleImageView imageView = (CircleImageView) view
					.findViewById(R.id.imvlisticon);
			view.setLayoutParams(params2);
			view.setId(0);
			if (data.get(position).cList.get(0).sex == 1) {
				imageView.setImageResource(R.drawable.man_icon);
			} else if (data.get(position).cList.get(0).sex == 2) {
				imageView.setImageResource(R.drawable.women_icon);
			} else {
				imageView.setImageResource(R.drawable.man_icon);
			}

			imageView.setImageUrl(url+data.get(position).cList.get(0).avatar);
			TextView title_name = (TextView) view
					.findViewById(R.id.title_name);
			if (data.get(position).cList.get(0).remark != null
					&& !data.get(position).cList.get(0).remark.equals("")) {
				title_name.setText(data.get(position).cList.get(0).remark);
			} else {
				title_name.setText(data.get(position).cList.get(0).nickName);
			}
			TextView txttime = (TextView) view.findViewById(R.id.txttime);
			txttime.setText(data.get(position).cList.get(0).dateTime);
			TextView txtcommentinfo = (TextView) view
					.findViewById(R.id.txtcommentinfo);
			txtcommentinfo.setSingleLine(true);
			txtcommentinfo.setText(data.get(position).cList.get(0).content);
			itemView.comment_linearlayout.addView(view);
		}
		// The divider shows whenever either the praise area or the comment area is visible.
		if (itemView.comment_linearlayout.getVisibility() == View.GONE
				&& itemView.praise_linearlayout.getVisibility() == View.GONE) {
			itemView.view_mid.setVisibility(View.GONE);
		} else {
			itemView.view_mid.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Sets the title line for exercise (type 2) and sleep (type 1) posts. Only when the row has no
	 * blockId does it also set the static image for the activity. For exercise, typeId 2, 3 and 4
	 * pick the walk, run and swim strings; an amount of 30 gives remark + walk string + "30" +
	 * minute string, and an amount of 0 leaves just the remark. Other typeIds and other post types
	 * leave both views as getView set them.
	 */
	private void addIcon(FriendAllDynamicModel friendAllDynamicModel,
			ImageView bottom, TextView nick) {
		if (friendAllDynamicModel.type == 2) {
			switch (friendAllDynamicModel.typeId) {
			case 2:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(friendAllDynamicModel.remark
							+ context.getResources().getString(R.string.walk)
							+ friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(friendAllDynamicModel.remark);
				}
				if (friendAllDynamicModel.blockId == null
						|| friendAllDynamicModel.blockId.equals("")) {
					bottom.setImageResource(R.drawable.sport_walk_white_da);
				}
				break;
			case 3:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(friendAllDynamicModel.remark
							+ context.getResources().getString(R.string.run)
							+ friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(friendAllDynamicModel.remark);
				}
				if (friendAllDynamicModel.blockId == null
						|| friendAllDynamicModel.blockId.equals("")) {
					bottom.setImageResource(R.drawable.sport_run_white_da);
				}
				break;
			case 4:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(friendAllDynamicModel.remark
							+ context.getResources().getString(R.string.swim)
							+ friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(friendAllDynamicModel.remark);
				}
				if (friendAllDynamicModel.blockId == null
						|| friendAllDynamicModel.blockId.equals("")) {
					bottom.setImageResource(R.drawable.sport_swim_white_da);
				}
				break;
			}
		} else if (friendAllDynamicModel.type == 1) {
			// Sleep posts follow the same pattern, using the sleep field in place of amount.
			if (friendAllDynamicModel.sleep != 0) {
				nick.setText(friendAllDynamicModel.remark
						+ context.getResources().getString(R.string.sleep)
						+ friendAllDynamicModel.sleep
						+ context.getResources().getString(R.string.min));
			} else {
				nick.setText(friendAllDynamicModel.remark);
			}
			if (friendAllDynamicModel.blockId == null
					|| friendAllDynamicModel.blockId.equals("")) {
				bottom.setImageResource(R.drawable.sleep_icon);
			}
		}

	}

	class CommentView {
		private TextView title_name;
		private TextView txttime;
		private TextView txtcommentinfo;
		private ImageView imvcommentlabel;
		private LinearLayout linearlayout;
		private RemoteImageView imvlisticon;

	}

	/**
	 * View holder kept as a row's tag, so getView looks up each child view only once per inflated
	 * row.
	 */
	class ItemView {
		private CircleImageView head_icon;// 头像
		private TextView nick; // 昵称
		private TextView praise; // 点赞条数
		private TextView comment; // 评论条数
		private TextView date; // 日期
		private ImageView move_type;// 动态类型
		private TextView friend_mes; // 动态信息
		private LinearLayout linearlayout_title; // 主要内容
		private RemoteImageView sport_image_view; // 动动内容
		private RemoteImageView food_image_view;// 饮食内容
		private MinuteBarChartViewNew barChartView; // 运动详细轨迹
		private LinearLayout praise_linearlayout;// 点赞语内容
		private LinearLayout comment_linearlayout;// 评论内容
		private RelativeLayout mid_relativelayout;
		private RelativeLayout friend_relativelayout;
		private LinearLayout food_linearLayout;
		private View view_mid;

	}

	/**
	 * Starts a block fetch only when none is running, that is, when there is no thread yet or the
	 * last one reached END; otherwise the call is dropped and the row retries on a later bind. The
	 * message carries the position as arg1, the type as arg2 and the id as text. blockModel is set
	 * before the thread starts, so handleMessage writes into the right model.
	 */
	private void initBlockListThread(int blockId, int position, int type) {
		if (findBlockListThread == null
				|| findBlockListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			blockModel = data.get(position);
			android.os.Message msg = handler.obtainMessage(
					RESPONSE_YUN_GETFINDBLOCKLIST, position, type, "" + blockId);
			findBlockListThread = new FindBlockListThread(handler, msg,
					RESPONSE_YUN_GETFINDBLOCKLIST, blockId);
			findBlockListThread.start();
		}
	}



	/**
	 * The adapter's own click hook does nothing; row taps go through the per-view listeners that
	 * getView attaches.
	 */
	@Override
	public void onClick(View v) {

	}
}
