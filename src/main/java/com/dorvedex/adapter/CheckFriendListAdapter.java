/*
 * Shows pending friend requests as list rows, each with an accept button and a delete button that
 * a leftward swipe reveals. Tapping accept or delete stores the row index in the shared location
 * field and starts a CheckFriendThread or RefuseFriendThread, which reports back through handler
 * with what 10005 or 10040. handleMessage then removes that row, rewrites the external count
 * TextView, calls the OnBarClickListener and refreshes the list. Each kind of thread is replaced
 * only when none exists or the last one has reached END, and handleMessage marks it ended, so at
 * most one accept and one refuse request are in flight per adapter. The list, the last swiped-open
 * button and its visibility flag are shared by all rows.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.api.response.CheckFriendResponse;
import com.dorvedex.api.response.RefuseFriendResponse;
import com.dorvedex.listener.OnBarClickListener;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.CheckFriendThread;
import com.dorvedex.thread.RefuseFriendThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.CircleImageView;

import java.util.List;

public class CheckFriendListAdapter extends AdapterBase {

    private static final String TAG = "CheckFriendListAdapter";

    private CheckFriendThread checkFriendThread;
    private RefuseFriendThread refuseFriendThread;
    private List<FriendListItemModel> data;
    private Context context;
    /**
     * External TextView handed in through getTextView; both success branches of handleMessage
     * write the pending count into it, so it must be set before any accept or refuse result
     * arrives.
     */
    private TextView firend_name;
    /**
     * Delete button of the row currently swiped open; an ACTION_DOWN on any row hides it.
     */
    private Button btn;
    private OnBarClickListener onBarClickListener;
    /**
     * Index of the row whose accept or delete button was tapped last; handleMessage removes this
     * index and reports it to the listener.
     */
    private int location;
    private String url;
    /**
     * X position of the last ACTION_DOWN, used as the swipe start; set back to 0 once a delete
     * button has been revealed.
     */
    float space = 0;
    /**
     * True while one row's delete button is showing; since it is shared, at most one row is swiped
     * open at a time.
     */
    private boolean deleteBtnVisible = false;

    public CheckFriendListAdapter(List<FriendListItemModel> data,
                                  Context context, OnBarClickListener OnBarClickListener) {
        super();
        this.context = context;
        this.data = data;
        this.onBarClickListener = OnBarClickListener;
    }

    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.size();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the given TextView rather than returning one.
     */
    public void getTextView(TextView textView) {
        this.firend_name = textView;
    }

    /**
     * With no current list the caller's list object itself is adopted, so later removals change
     * it; otherwise the items are appended.
     */
    public void addData(List<FriendListItemModel> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        this.notifyDataSetChanged();

    }

    /**
     * Replaces the contents in place, keeping the same list object whenever one already exists.
     */
    public void remorkData(List<FriendListItemModel> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        this.notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView temp = null;
        // Inflates the row and looks up its child views only once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.check_friend_list_item, null);
            temp = new ItemView();
            temp.firend_name = (TextView) convertView.findViewById(R.id.firend_name);
            temp.age = (TextView) convertView.findViewById(R.id.age);
            temp.address = (TextView) convertView.findViewById(R.id.address);
            temp.check_ok = (Button) convertView.findViewById(R.id.check_ok);
            temp.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
            temp.icon_head_img_bg = (CircleImageView) convertView.findViewById(R.id.icon_head_img_bg);
            temp.friend_bind_icon = (ImageView) convertView.findViewById(R.id.friend_bind_icon);
            temp.friend_item = (LinearLayout) convertView.findViewById(R.id.friend_item);
            temp.delete = (Button) convertView.findViewById(R.id.delete);

            convertView.setTag(temp);
        } else {
            temp = (ItemView) convertView.getTag();
        }

        temp.firend_name.setText(this.data.get(position).nickName);
        temp.nick_name.setText(this.data.get(position).nickName);
        // A recycled view may still show the delete button from an earlier swipe, so each bind
        // hides it again and shows the accept button.
        temp.delete.setVisibility(View.GONE);
        temp.delete.setTag(position);
        temp.check_ok.setVisibility(View.VISIBLE);
        // sex 1 selects the boy drawables and man placeholder, 2 the girl ones, and any other
        // value falls back to the boy set.
        if (this.data.get(position).sex == 1) {
            temp.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
            temp.age.setBackgroundResource(R.drawable.check_fiend_boy);
            temp.icon_head_img_bg.setImageResource(R.drawable.man_icon);
        } else if (this.data.get(position).sex == 2) {
            temp.icon_head_img_bg.setImageResource(R.drawable.women_icon);
            temp.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
            temp.age.setBackgroundResource(R.drawable.check_fiend_girl);
        } else {
            temp.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
            temp.age.setBackgroundResource(R.drawable.check_fiend_boy);
            temp.icon_head_img_bg.setImageResource(R.drawable.man_icon);
        }
        temp.check_ok.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                checkFriend(CheckFriendListAdapter.this.data.get(position).userId);
                // Assigned on every tap, so the row handleMessage removes is the one tapped most
                // recently.
                location = position;

            }
        });
        temp.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the button and clears the shared flag before the refuse request starts, so
                // the next swipe can open a button again.
                v.setVisibility(View.GONE);
                deleteBtnVisible = false;
                refuseFriend(CheckFriendListAdapter.this.data.get(position).userId);
                location = position;
            }
        });
        // Swiping left reveals the delete button; touching again hides it
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Button btn_delete = (Button) v.findViewById(R.id.delete);
                // A new touch records the start x and closes whichever row is swiped open, even
                // when that row is a different one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    space = event.getX();
                    if (deleteBtnVisible) {
                        Animation anim = AnimationUtils.loadAnimation(context,
                                R.anim.scalegone);
                        btn.startAnimation(anim);
                        btn.setVisibility(View.GONE);
                        deleteBtnVisible = false;
                    }

                }

                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // Reveals the delete button once the finger has moved more than 100 pixels
                    // left of the start, e.g. down at x=300 and move to x=190 gives -110.
                    if (event.getX() - space < -100 && deleteBtnVisible == false) {
                        btn_delete.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(context,
                                R.anim.scale);
                        btn_delete.startAnimation(anim);
                        space = 0;
                        deleteBtnVisible = true;
                        btn = btn_delete;
                    }
                }
                // Returning true consumes every touch event on the row.
                return true;
            }
        });

        // The avatar is loaded only when its path has more than one character, prefixed with the
        // url set through setUrl; otherwise the sex-based placeholder stays.
        if(data.get(position).avatar != null && data.get(position).avatar.length() > 1){
            temp.icon_head_img_bg.setImageUrl(url+this.data.get(position).avatar);
        }
        return convertView;
    }

    class ItemView {

        TextView firend_name, age, address, mess;
        Button check_ok, delete;
        TextView nick_name;
        CircleImageView icon_head_img_bg;
        ImageView friend_bind_icon;
        LinearLayout friend_item;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            // 10005 is the message code checkFriend passes to CheckFriendThread.
            case 10005:
                Log.d(TAG, "handleMessage   H_DO_LOGIN");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                CheckFriendResponse responsecheck = (CheckFriendResponse) checkFriendThread.getResponse();
                if (responsecheck.isSuccess()) {
                    // The count text is the list size followed by the check_num_second string.
                    firend_name.setText(this.data.size()
                            + context.getResources().getString(R.string.check_num_second));
                    this.data.remove(location);
                    this.onBarClickListener.onBarClick(location, location);
                    Tools.myToast(context, "通过验证");
                    this.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, responsecheck.text, Toast.LENGTH_LONG).show();

                }
                // Marking the thread ended lets checkFriend start a new one on the next tap.
                checkFriendThread.setYunThreadStatusEnd();

                break;
            // 10040 is the message code refuseFriend passes to RefuseFriendThread; the handling
            // mirrors the accept case.
            case 10040:
                Log.d(TAG, "handleMessage   H_DO_LOGIN");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                RefuseFriendResponse response = (RefuseFriendResponse) refuseFriendThread.getResponse();
                if (response.isSuccess()) {
                    firend_name.setText(this.data.size()
                            + context.getResources().getString(R.string.check_num_second));
                    this.data.remove(location);
                    this.onBarClickListener.onBarClick(location, location);
                    Tools.myToast(context, "删除成功");
                    this.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, response.text, Toast.LENGTH_LONG).show();
                }
                // Marking the thread ended lets refuseFriend start a new one on the next tap.
                refuseFriendThread.setYunThreadStatusEnd();

                break;

            // This branch dismisses the dialog, shows a toast and ends whichever threads exist so
            // both guards open again; the list and location stay unchanged.
            case -10001:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Log.d(TAG, "netError");
                Toast.makeText(context, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG)
                        .show();
                if (checkFriendThread != null) {
                    checkFriendThread.setYunThreadStatusEnd();
                }
                if (refuseFriendThread != null) {
                    refuseFriendThread.setYunThreadStatusEnd();
                }

                break;
        }
        // Returns false for every message code.
        return false;
    }

    /**
     * A tap while an earlier accept thread is still running starts nothing; the progress dialog
     * shown here is dismissed in handleMessage.
     */
    private void checkFriend(String fuid) {
        if (checkFriendThread == null
                || checkFriendThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            checkFriendThread = new CheckFriendThread(handler, 10005, fuid);
            checkFriendThread.start();
            this.showProgress(R.string.progress_dialog_message,
                    R.string.progress_dialog_message, context);
        }
    }

    private void refuseFriend(String fuid) {
        if (refuseFriendThread == null
                || refuseFriendThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            refuseFriendThread = new RefuseFriendThread(handler, 10040, fuid);
            refuseFriendThread.start();
            this.showProgress(R.string.progress_dialog_message,
                    R.string.progress_dialog_message, context);
        }
    }
}
