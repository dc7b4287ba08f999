/*
 * Pairs a master's icon with a name, inflated from its own layout; both constructors bind the two
 * child views before any setter can run.
 */
package com.dorvedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvedex.R;
import com.dorvedex.remoteImage.RemoteImageView;

public class RadioMastersInfo extends LinearLayout {

	public RadioMastersInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private RemoteImageView imvmastericon;
	private TextView txtmastername;

	public RadioMastersInfo(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.radio_masters_info_view, this, true);
		imvmastericon = (RemoteImageView) this
				.findViewById(R.id.imvmastericon);
		txtmastername = (TextView) this.findViewById(R.id.txtmastername);

	}

	public void setTextToMasterName(String masterName) {
		txtmastername.setText(masterName);
	}

	public void setTextToMasterName(int stringId) {
		txtmastername.setText(stringId);
	}

	/**
	 * This sets the background, not the image content that the Bitmap and path overloads set.
	 */
	public void setImageToMasterIcon(int resid) {
		imvmastericon.setBackgroundResource(resid);
	}

	public void setImageToMasterIcon(Bitmap masterIcon) {
		imvmastericon.setImageBitmap(masterIcon);
	}

	/**
	 * Rounding is switched on before the path is passed to setImageUrl, and only in this overload;
	 * the Bitmap overload leaves the rounding setting as it was.
	 */
	public void setImageToMasterIcon(String filePath) {
		imvmastericon.setRound(true, 8);
		imvmastericon.setImageUrl(filePath);
	}

}
