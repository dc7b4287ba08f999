/*
 * Binds a list of media program models to rows that show each program's play time, title and
 * compere. Each row is inflated once and its three text views are kept in an ItemView tag for
 * reuse. A null list counts as empty in getCount and getItem, while getView indexes the list
 * directly.
 */
package com.dorvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.adapterbase.AdapterBase;
import com.dorvedex.model_date.MediaProgramListModel;

import java.util.List;

public class MediaProgramListAdapter extends AdapterBase{

	private Context context;
	private List<MediaProgramListModel> programList = null;
	public MediaProgramListAdapter(Context context,List<MediaProgramListModel> programList){
		this.context = context;
		this.programList = programList;
	}
	
	@Override
	public int getCount() {
		return programList == null ? 0 : programList.size();
	}

	@Override
	public Object getItem(int position) {
		return programList == null ? null : programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ItemView itemView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.media_program_list_item, null);
			itemView = new ItemView();
			itemView.setTxtPlayTime((TextView)view.findViewById(R.id.txtplaytime));
			itemView.setTxtProgram((TextView)view.findViewById(R.id.txtprogram));
			itemView.setTxtCompere((TextView)view.findViewById(R.id.txtcompere));
			view.setTag(itemView);
		} else {
			view = convertView;
			itemView = (ItemView) view.getTag();
		}
		// All three fields are reset on every bind, so a recycled row never keeps text from the
		// program it showed before.
		itemView.getTxtPlayTime().setText(programList.get(position).getPlayTime());
		itemView.getTxtProgram().setText(programList.get(position).getProgram());
		itemView.getTxtCompere().setText(programList.get(position).getCompere());
		return view;
	}
	
	/**
	 * Holder for one row's three text views; the setters are called once after inflation and the
	 * getters on every bind.
	 */
	class ItemView{
		private TextView txtPlayTime;
		private TextView txtProgram;
		private TextView txtCompere;
		public TextView getTxtPlayTime() {
			return txtPlayTime;
		}
		public void setTxtPlayTime(TextView txtPlayTime) {
			this.txtPlayTime = txtPlayTime;
		}
		public TextView getTxtProgram() {
			return txtProgram;
		}
		public void setTxtProgram(TextView txtProgram) {
			this.txtProgram = txtProgram;
		}
		public TextView getTxtCompere() {
			return txtCompere;
		}
		public void setTxtCompere(TextView txtCompere) {
			this.txtCompere = txtCompere;
		}
		
	}
}
