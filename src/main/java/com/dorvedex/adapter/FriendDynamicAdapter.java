/*
 * Shows a feed of FriendAllDynamicModel entries, one row per entry, drawn in different ways by
 * type, with previews of praise avatars and of a comment. Sleep and sport rows that have a blockId
 * draw a bar chart whose data is fetched lazily. getView starts a FindBlockListThread for a row
 * whose dataBlock is empty, handleMessage stores the response body in that row and redraws, and
 * the next bind parses it with Gson into the chart. Only one fetch runs at a time, tracked in
 * findBlockListThread. refreshData adds the user's own comment or praise locally. Every click goes
 * to the OnClickFriendListener with the row position.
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
import com.dorvedex.view.MinuteBarChartViewNew;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FriendDynamicAdapter extends AdapterBase {

	private List<FriendAllDynamicModel> data;
	private OnClickFriendListener onClick;
	private String url;
	private Context context;
	/**
	 * Prefix for the summary lines built by addIcon; stays empty until setNickName is called.
	 */
	private String nickName = "";
	private FindBlockListThread findBlockListThread;
	private FindBlockListResponse findBlockListResponse;
	/**
	 * Passed to the chart together with shallowSleep only for type 1 rows.
	 */
	private int shallowSleep = 0;
	private int deepSleep = 0;

	public FriendDynamicAdapter(List<FriendAllDynamicModel> data, Context context, OnClickFriendListener onClick, int shallowSleep, int deepSleep) {
		this.context = context;
		this.data = data;
		this.onClick = onClick;
		this.shallowSleep = shallowSleep;
		this.deepSleep = deepSleep;
	}

	/**
	 * Handles the fetch result for message 10025, which carries the row position in arg1, the row
	 * type in arg2 and the block id as a string in obj.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10025:
			findBlockListResponse = (FindBlockListResponse) findBlockListThread.getResponse();
			if (findBlockListResponse.isSuccess()) {
				// A successful response with a non-empty block list is stored in its row; an empty
				// list or a failure shows the response text as a toast and leaves the row's
				// dataBlock unset.
				if (findBlockListResponse.block != null && findBlockListResponse.block.size() > 0) {
					// The list may have been replaced or shrunk while the fetch ran, so the stored
					// position and the row's block id are checked before use.
					if (msg.arg1 < data.size() && isSameBlock(data.get(msg.arg1), msg.obj)) {
						// The raw body is kept as text and parsed again in getView;
						// notifyDataSetChanged triggers that bind, and with dataBlock now set the
						// row draws the chart instead of fetching again.
						data.get(msg.arg1).dataBlock = findBlockListResponse.body;
						notifyDataSetChanged();
					} else {
						Log.e(getClass().getName(), "java.lang.IndexOutOfBoundsException");
					}

				} else {
					Toast.makeText(context, findBlockListResponse.text, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, findBlockListResponse.text, Toast.LENGTH_LONG).show();
			}
			// Runs after every outcome; initBlockListThread starts a new fetch only when no thread
			// exists or the current one reports END.
			findBlockListThread.setYunThreadStatusEnd();
			break;
		}
		return false;
	}

	/**
	 * Compares the row's block id in integer form with the id sent with the request, which was
	 * built from the parsed integer. Example: a row blockId of "042" becomes "42" and matches obj
	 * "42". A null or non-numeric id makes parseInt throw, so the result is false.
	 */
	private boolean isSameBlock(FriendAllDynamicModel model, Object blockId) {
		try {
			return String.valueOf(Integer.parseInt(model.blockId)).equals(blockId);
		} catch (Exception e) {
			return false;
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Appends to the held list; if none is held, the caller's list itself is adopted, so later
	 * appends also change that list.
	 */
	public void addData(List<FriendAllDynamicModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	public List<FriendAllDynamicModel> getData() {
		return data;
	}

	/**
	 * Replaces the contents with the argument, and a null argument just empties the list; when no
	 * list is held, the argument is adopted as it is, even if null.
	 */
	public void removeData(List<FriendAllDynamicModel> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.clear();
			if (data != null) {
				this.data.addAll(data);
			}
		}
		notifyDataSetChanged();
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Applies the user's own action without reloading. With comment 0, the comment count goes up
	 * and a new comment is put first; with 1, the praise count goes up and a new praise is put
	 * first. Any other value only redraws. Index 0 matters because getView previews only
	 * cList.get(0).
	 */
	public void refreshData(int position, int comment, String message) {
		switch (comment) {
		case 0:
			data.get(position).comment++;
			if (data.get(position).cList == null) {
				data.get(position).cList = new ArrayList<DynamicDetailCommentsModel>();
			}
			data.get(position).cList.add(0, getDynamicDetailCommentsModel(message));
			break;
		case 1:
			data.get(position).praise++;
			if (data.get(position).pList == null) {
				data.get(position).pList = new ArrayList<DynamicDetailPraiseModel>();
			}
			data.get(position).pList.add(0, getDynamicDetailPraiseModel(message));
			break;
		}
		notifyDataSetChanged();
	}

	/**
	 * Needs Resource.userInfoResponse.data and its userExt to be loaded already; the time comes
	 * from DateUtil.getDate() when this is called.
	 */
	private DynamicDetailCommentsModel getDynamicDetailCommentsModel(String message) {
		DynamicDetailCommentsModel dynamicDetailCommentsModel = new DynamicDetailCommentsModel();
		dynamicDetailCommentsModel.dateTime = DateUtil.getDate();
		dynamicDetailCommentsModel.userId = Resource.userInfoResponse.data.userId;
		dynamicDetailCommentsModel.nickName = Resource.userInfoResponse.data.nickName;
		dynamicDetailCommentsModel.content = message;
		dynamicDetailCommentsModel.avatar = Resource.userInfoResponse.data.userExt.avatar;
		return dynamicDetailCommentsModel;
	}

	/**
	 * Built in the same way as a comment entry; the message becomes the praise's content.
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

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	/**
	 * Returns null for every position; callers that need an entry read it through getData().
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		// A recycled row keeps its holder in the tag. Here 8 and 0 passed to setVisibility are the
		// values of View.GONE and View.VISIBLE.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_dynamic_item, null);
			itemView = new ItemView();
			itemView.praise = (TextView) convertView.findViewById(R.id.praise);
			itemView.comment = (TextView) convertView.findViewById(R.id.comment);
			itemView.date = (TextView) convertView.findViewById(R.id.date);
			itemView.friend_mess = (TextView) convertView.findViewById(R.id.friend_mess);
			itemView.barChartView = (MinuteBarChartViewNew) convertView.findViewById(R.id.bcvbarchart);
			itemView.imageView = (ImageView) convertView.findViewById(R.id.icon_type);
			itemView.title_bg = (LinearLayout) convertView.findViewById(R.id.title_bg);
			itemView.share = (TextView) convertView.findViewById(R.id.share);
			itemView.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
			itemView.food_image_view = (RemoteImageView) convertView.findViewById(R.id.food_image_view);
			itemView.sport_image_view = (RemoteImageView) convertView.findViewById(R.id.sport_image_view);
			itemView.food_linearLayout = (LinearLayout) convertView.findViewById(R.id.food_linearLayout);
			itemView.mid_relativelayout = (RelativeLayout) convertView.findViewById(R.id.mid_relativelayout);
			itemView.friend_relativelayout = (RelativeLayout) convertView.findViewById(R.id.friend_relativelayout);
			itemView.praise_linearlayout = (LinearLayout) convertView.findViewById(R.id.praise_linearlayout);
			itemView.comment_linearlayout = (LinearLayout) convertView.findViewById(R.id.comment_linearlayout);
			itemView.sport_image_view.setVisibility(8);
			itemView.food_image_view.setVisibility(8);
			itemView.view_mid = convertView.findViewById(R.id.view_mid);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		// Reset before binding, because a recycled row still holds the images and visibility of
		// the entry it showed before.
		itemView.mid_relativelayout.setVisibility(View.VISIBLE);
		itemView.sport_image_view.setImageBitmap(null);
		itemView.food_image_view.setImageBitmap(null);
		itemView.friend_mess.setText(data.get(position).food);
		itemView.praise.setText("" + data.get(position).praise);
		itemView.comment.setText("" + data.get(position).comment);
		itemView.date.setText(data.get(position).time);
		itemView.mid_relativelayout.setVisibility(View.VISIBLE);
		// Type picks the header icon and the media view: types 1 and 2 show the sport image and
		// chart, and types 3 and 4 show the food image and message text. Types 3 and 4 hide the
		// middle area when the image path has 3 characters or fewer; type 4 also shows its summary
		// and puts its title in the date view.
		switch (data.get(position).type) {
		case 1:
			itemView.imageView.setBackgroundResource(R.drawable.shuimian_pen);
			itemView.food_image_view.setVisibility(8);
			itemView.sport_image_view.setVisibility(0);
			itemView.barChartView.setVisibility(0);
			itemView.friend_mess.setVisibility(8);
			break;
		case 2:
			itemView.imageView.setBackgroundResource(R.drawable.move_icon_ner);
			itemView.food_image_view.setVisibility(8);
			itemView.sport_image_view.setVisibility(0);
			itemView.barChartView.setVisibility(0);
			itemView.friend_mess.setVisibility(8);
			break;
		case 3:
			itemView.imageView.setBackgroundResource(R.drawable.catering_icon_ner);
			itemView.food_image_view.setVisibility(0);
			itemView.friend_mess.setVisibility(0);
			itemView.sport_image_view.setVisibility(8);
			itemView.barChartView.setVisibility(8);
			if (data.get(position).picture != null && data.get(position).picture.length() > 3) {
				itemView.food_image_view.setImageUrl(url + data.get(position).picture);
			} else {
				itemView.mid_relativelayout.setVisibility(View.GONE);
			}
			break;
		case 4:
			itemView.imageView.setBackgroundResource(R.drawable.img_news_icon_nor);
			itemView.food_image_view.setVisibility(0);
			itemView.friend_mess.setVisibility(0);
			itemView.sport_image_view.setVisibility(8);
			itemView.barChartView.setVisibility(8);
			if (data.get(position).imageUrl != null && data.get(position).imageUrl.length() > 3) {
				itemView.food_image_view.setImageUrl(url + data.get(position).imageUrl);
			} else {
				itemView.mid_relativelayout.setVisibility(View.GONE);
			}
			itemView.friend_mess.setText(data.get(position).summary);
			itemView.date.setText(data.get(position).title);
			break;
		}
		// The chart is hidden whatever the switch set, and shown again below only once parsed
		// block data is present.
		itemView.barChartView.setVisibility(View.GONE);
		// With no blockId, or one that doesn't parse, the sport image stays as the placeholder. A
		// valid id with stored dataBlock draws the chart, and a valid id without it requests the
		// data. Example: blockId "-1" parses to -1 and is treated like an unparsable id.
		if (!"".equals(data.get(position).blockId) && data.get(position).blockId != null) {
			int blockId = -1;
			try {
				blockId = Integer.parseInt(data.get(position).blockId);
			} catch (Exception e) {
			}
			if (blockId != -1) {

				String dataBlock = data.get(position).dataBlock;
				if (dataBlock != null && !"".equals(dataBlock)) {
					Gson gson = new Gson();
					// Parsed again on every bind of this row, from the body stored by
					// handleMessage.
					FindBlockListResponse findBlockListResponse = gson.fromJson(dataBlock, FindBlockListResponse.class);
					itemView.barChartView.setVisibility(View.VISIBLE);
					try {
						// Type 2 rows pass 1; type 1 rows pass 2 together with the shallowSleep
						// and deepSleep values from the constructor.
						if (data.get(position).type == 2) {
							itemView.barChartView.setDataParam(findBlockListResponse.block, false, 1);
						} else if (data.get(position).type == 1) {
							itemView.barChartView.setDataParam(findBlockListResponse.block, false, 2, shallowSleep, deepSleep);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// block data not loaded yet: show the placeholder and fetch it
					itemView.sport_image_view.setVisibility(0);
					initBlockListThread(blockId, position, data.get(position).type);
				}
			} else {
				itemView.sport_image_view.setVisibility(0);
			}
		} else {
			itemView.sport_image_view.setVisibility(0);
		}
		// Runs after the switch so that, for types 1 and 2, its summary replaces the time shown in
		// the date view.
		addIcon(data.get(position), itemView.sport_image_view, itemView.date);
		// Each click sends the row position and the clicked view to the same listener; only share
		// also sends a bitmap.
		itemView.barChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(position, v, null);
			}
		});

		itemView.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(position, v, null);
			}
		});
		// Captured as final for the share callback, which sends the sport image's drawing cache at
		// click time.
		final ImageView food_image_view = itemView.sport_image_view;
		itemView.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v0) {
				onClick.onClick(position, v0, food_image_view.getDrawingCache());
			}
		});

		itemView.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(position, v, null);
			}
		});
		itemView.barChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.onClick(position, v, null);
			}
		});

		// Shows up to seven praise avatars, indices 0 to 6 because of i <= 6. The layout is
		// emptied first so a recycled row doesn't keep the previous entry's icons.
		if (data.get(position).pList != null && data.get(position).pList.size() != 0) {
			itemView.praise_linearlayout.setVisibility(View.VISIBLE);
			itemView.praise_linearlayout.removeAllViews();
			for (int i = 0; i < data.get(position).pList.size() && i <= 6; i++) {
				View view1 = LayoutInflater.from(context).inflate(R.layout.praise_icon, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				RemoteImageView icon = (RemoteImageView) view1.findViewById(R.id.icon);
				view1.setLayoutParams(params);
				view1.setId(i);
				if (data.get(position).pList.get(i).sex == 1) {
					icon.setImageResource(R.drawable.man_icon);
				} else if (data.get(position).pList.get(i).sex == 2) {
					icon.setImageResource(R.drawable.women_icon);
				} else {
					icon.setImageResource(R.drawable.man_icon);
				}
				// The gender icon stays until the remote image from url plus avatar replaces it.
				icon.setImageUrl(url + data.get(position).pList.get(i).avatar);
				itemView.praise_linearlayout.addView(view1);
			}
		} else {
			itemView.praise_linearlayout.setVisibility(View.GONE);
		}

		// Only the first comment is previewed, on a single line; refreshData inserts new comments
		// at index 0, so a locally added comment is the one shown.
		if (data.get(position).cList != null && data.get(position).cList.size() != 0) {
			itemView.comment_linearlayout.setVisibility(View.VISIBLE);
			itemView.comment_linearlayout.removeAllViews();
			View view1 = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RemoteImageView imvlisticon = (RemoteImageView) view1.findViewById(R.id.imvlisticon);
			view1.setLayoutParams(params);
			view1.setId(0);
			if (data.get(position).cList.get(0).sex == 1) {
				imvlisticon.setImageResource(R.drawable.man_icon);
			} else if (data.get(position).cList.get(0).sex == 2) {
				imvlisticon.setImageResource(R.drawable.women_icon);
			} else {
				imvlisticon.setImageResource(R.drawable.man_icon);
			}
			imvlisticon.setImageUrl(url + data.get(position).cList.get(0).avatar);
			TextView title_name = (TextView) view1.findViewById(R.id.title_name);
			title_name.setText(data.get(position).cList.get(0).nickName);
			TextView txttime = (TextView) view1.findViewById(R.id.txttime);
			txttime.setText(data.get(position).cList.get(0).dateTime);
			TextView txtcommentinfo = (TextView) view1.findViewById(R.id.txtcommentinfo);
			txtcommentinfo.setSingleLine(true);
			txtcommentinfo.setText(data.get(position).cList.get(0).content);
			itemView.comment_linearlayout.addView(view1);
		} else {
			itemView.comment_linearlayout.setVisibility(View.GONE);
		}
		// The divider shows when at least one of the praise or comment sections is visible.
		if (itemView.comment_linearlayout.getVisibility() == View.GONE && itemView.praise_linearlayout.getVisibility() == View.GONE) {
			itemView.view_mid.setVisibility(View.GONE);
		} else {
			itemView.view_mid.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Writes nickName, the activity string, the amount and the R.string.min text into the given
	 * view, by typeId 2, 3 or 4 for type 2 and from sleep for type 1. Example: typeId 3 with
	 * amount 25 gives nickName + run text + "25" + min text, and an amount of 0 leaves only
	 * nickName. Other types and typeIds leave the view untouched. The fixed icon is set only
	 * without a blockId, since rows with one use the chart area.
	 */
	private void addIcon(FriendAllDynamicModel friendAllDynamicModel, ImageView imageView, TextView nick) {
		if (friendAllDynamicModel.type == 2) {
			switch (friendAllDynamicModel.typeId) {
			case 2:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(nickName + context.getResources().getString(R.string.walk) + friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(nickName);
				}
				if (friendAllDynamicModel.blockId==null || "".equals(friendAllDynamicModel.blockId)) {
					imageView.setImageResource(R.drawable.sport_walk_white_da);
				}
				break;
			case 3:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(nickName + context.getResources().getString(R.string.run) + friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(nickName);
				}
				if (friendAllDynamicModel.blockId==null || "".equals(friendAllDynamicModel.blockId)) {
					imageView.setImageResource(R.drawable.sport_run_white_da);
				}

				break;
			case 4:
				if (friendAllDynamicModel.amount != 0) {
					nick.setText(nickName + context.getResources().getString(R.string.swim) + friendAllDynamicModel.amount
							+ context.getResources().getString(R.string.min));
				} else {
					nick.setText(nickName);
				}
				if (friendAllDynamicModel.blockId==null || "".equals(friendAllDynamicModel.blockId)) {
					imageView.setImageResource(R.drawable.sport_swim_white_da);
				}

				break;
			}

		} else if (friendAllDynamicModel.type == 1) {
			if (friendAllDynamicModel.sleep != 0) {
				nick.setText(nickName + context.getResources().getString(R.string.sleep) + friendAllDynamicModel.sleep
						+ context.getResources().getString(R.string.min));
			} else {
				nick.setText(nickName);
			}
			if (friendAllDynamicModel.blockId==null || "".equals(friendAllDynamicModel.blockId)) {
				imageView.setImageResource(R.drawable.sleep_icon);
			}
		}

	}

	/**
	 * Starts a fetch only when none is running. A request made while one runs is dropped, and the
	 * row asks again on a later bind because its dataBlock is still empty. The message carries
	 * position, type and the block id string, which handleMessage and isSameBlock read.
	 */
	private void initBlockListThread(int blockId, int position, int type) {
		if (findBlockListThread == null || findBlockListThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			Message msg = handler.obtainMessage(10025, position, type, blockId + "");
			findBlockListThread = new FindBlockListThread(handler, msg, 10025, blockId);
			findBlockListThread.start();
		}
	}

	class ItemView {
		TextView praise;
		TextView date;
		TextView comment;
		LinearLayout linearlayout;
		TextView friend_mess;
		MinuteBarChartViewNew barChartView;
		ImageView imageView;
		LinearLayout food_linearLayout;
		LinearLayout title_bg;
		TextView share;
		RemoteImageView food_image_view;
		RemoteImageView sport_image_view;
		RelativeLayout mid_relativelayout;
		RelativeLayout friend_relativelayout;
		LinearLayout praise_linearlayout;
		LinearLayout comment_linearlayout;
		View view_mid;
	}
}
