/*
 * Lists friends with a checkbox per row and a section header derived from each friend's remark.
 * getView converts the remark of the row and of the row above it to pinyin initials through
 * converterToFirstSpell. A header appears only where that first initial changes, and a my_friend
 * header opens the run of rows whose care is 1. Checkbox states live in isSelected, keyed by
 * position; initDate resets them to false whenever the list is built, extended or replaced, and
 * callers read or swap the map through getIsSelected and setIsSelected.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.FriendListItemModel;
import com.dorvedex.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactsAdapter extends AdapterBase {

    private Context context;
    private List<FriendListItemModel> friendListItemModel;
    private String url = null;
    /**
     * Maps each position to its checkbox state; getView unboxes the entry, so every position below
     * getCount needs one.
     */
    private HashMap<Integer, Boolean> isSelected;


    public ContactsAdapter(List<FriendListItemModel> friendListItemModel, Context context) {
        super();
        this.context = context;
        this.friendListItemModel = friendListItemModel;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * Puts false for each index from 0 to size-1, overwriting earlier selections under those keys;
     * keys at or past the size are left in the map.
     */
    private void initDate() {
        if (friendListItemModel != null
                && friendListItemModel.size() != 0) {
            for (int i = 0; i < friendListItemModel.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return this.friendListItemModel == null ? 0 : this.friendListItemModel.size();
    }

    /**
     * Stores the url prefix rather than returning it.
     */
    public void getUrl(String url) {
        this.url = url;
    }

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

        ItemView temp = null;

        if (convertView == null) {
            // Inflates the row and builds its holder only once; a recycled row gets the holder
            // back from its tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.friend_list_item, null);
            temp = new ItemView();
            temp.firend_name = (TextView) convertView.findViewById(R.id.firend_name);
            temp.icon_head_img_bg = (ImageView) convertView.findViewById(R.id.icon_head_img_bg);
            temp.icon_head_img = (CircleImageView) convertView.findViewById(R.id.icon_head_img);
            temp.friend_bind_icon = (ImageView) convertView.findViewById(R.id.friend_bind_icon);
            temp.contactitem_catalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            temp.friend_item = (LinearLayout) convertView.findViewById(R.id.friend_item);
            temp.check = (CheckBox) convertView.findViewById(R.id.check);
            temp.check.setVisibility(View.VISIBLE);
            convertView.setTag(temp);
        } else {
            temp = (ItemView) convertView.getTag();
        }
        Log.d("TAG", "friendListItemModel.get(position).remark)=" + friendListItemModel.get(position).remark);
        // The remark must be non-null and not blank: the conversion calls toCharArray, and
        // substring(0, 1) of an empty trimmed string throws. For example, a remark of two Chinese
        // characters read Wang and Wu gives "WW" and then "W".
        String currentStr = converterToFirstSpell(friendListItemModel.get(position).remark).trim().substring(0, 1);
        // The first row always shows a header: my_friend when care is 1, otherwise its initial.
        if (position == 0) {
            if (friendListItemModel.get(position).care == 1) {
                temp.contactitem_catalog.setVisibility(View.VISIBLE);
                temp.contactitem_catalog.setText(R.string.my_friend);
            } else {
                temp.contactitem_catalog.setVisibility(View.VISIBLE);
                temp.contactitem_catalog.setText(currentStr);
            }
        } else {
            String previewStr = converterToFirstSpell(friendListItemModel.get(position - 1).remark).trim().substring(0, 1);
            // Rows with care 1 share the single header above them, and the first row after them
            // without care 1 opens its own letter header.
            if (friendListItemModel.get(position - 1).care == 1) {
                if (friendListItemModel.get(position).care != 1) {
                    temp.contactitem_catalog.setVisibility(View.VISIBLE);
                    temp.contactitem_catalog.setText(currentStr);
                } else {
                    temp.contactitem_catalog.setVisibility(View.GONE);
                }
            } else {
                // Compared in upper case because ASCII characters pass through the conversion
                // unchanged, so "anna" gives "a" and "Alice" gives "A" and they share one header.
                // A letter gets a single header only if the list is ordered by initial.
                if (currentStr.toUpperCase().equals(previewStr.toUpperCase())) {
                    temp.contactitem_catalog.setVisibility(View.GONE);
                } else {
                    temp.contactitem_catalog.setVisibility(View.VISIBLE);
                    temp.contactitem_catalog.setText(currentStr);
                }
            }
        }
        // Restores the checkbox from isSelected, because a recycled row still holds the checked
        // state of its previous position.
        temp.check.setChecked(getIsSelected().get(position));
        if (friendListItemModel.get(position).sex == 1) {
            temp.icon_head_img.setImageResource(R.drawable.man_icon);
        } else if (friendListItemModel.get(position).sex == 2) {
            temp.icon_head_img.setImageResource(R.drawable.women_icon);
        } else {
            temp.icon_head_img.setImageResource(R.drawable.man_icon);
        }
        // The bind icon marks friends whose care is 1.
        if (friendListItemModel.get(position).care == 1) {
            temp.friend_bind_icon.setVisibility(View.VISIBLE);
        } else {
            temp.friend_bind_icon.setVisibility(View.GONE);
        }
        temp.firend_name.setText(friendListItemModel.get(position).remark);
        // Loads the avatar only when its path has more than one character, prefixed with the url
        // set through getUrl; otherwise the sex-based placeholder stays.
        if(friendListItemModel.get(position).avatar != null && friendListItemModel.get(position).avatar.length() > 1){
            temp.icon_head_img.setImageUrl(url+friendListItemModel.get(position).avatar);
        }

        return convertView;
    }

    public class ItemView {
        public CheckBox check;
        TextView firend_name, mess;
        CircleImageView icon_head_img;
        ImageView icon_head_img_bg;
        LinearLayout friend_item;
        TextView contactitem_catalog;
        ImageView friend_bind_icon;

    }

    /**
     * initDate runs again here, so every existing selection is cleared as well.
     */
    public void addData(List<FriendListItemModel> data) {
        if (this.friendListItemModel == null) {
            this.friendListItemModel = data;
        } else {
            this.friendListItemModel.addAll(data);
        }
        initDate();
        this.notifyDataSetChanged();
    }

    public List<FriendListItemModel> getData() {

        return this.friendListItemModel;
    }

    /**
     * Replaces the contents rather than removing items, keeping the same list object whenever one
     * exists.
     */
    public void removeData(List<FriendListItemModel> data) {
        if (this.friendListItemModel == null) {
            this.friendListItemModel = data;
        } else {

            this.friendListItemModel.clear();
            this.friendListItemModel.addAll(data);
        }

        initDate();
        this.notifyDataSetChanged();
    }

    /**
     * 返回每个汉字的拼音首字母，其他字符原样保留；参数为空字符串时返回空字符串
     */
    private String converterToFirstSpell(String chines) {
        // Characters up to 128 are appended as they are; for any other, the first letter of
        // pinyin4j's first reading, upper case without tone, is appended. When that lookup fails,
        // the exception is caught and the original character is kept, so a remark of Li followed
        // by "a" gives "La".
        String pinyinName = "";

        Log.d("TAG", "chines=" + chines);
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat =
                new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat)[0].charAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    pinyinName += nameChar[i];
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
