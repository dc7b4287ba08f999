/*
 * Shows the signed-in user's identify value as text and as a QR code, and saves that code to the
 * device's image gallery. init runs from initWedgets, reads Resource.userInfoResponse,
 * Base64-encodes "userName,identify" and renders it through Create2DCode into the shared myPuk
 * bitmap. The title bar's right button later draws myPuk onto a white background in addBackground
 * and hands the result to savePuk, so saving only works after init has produced a bitmap.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dorvedex.R;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBarNew;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Mypuk extends ActivityBase{
	
	private Bitmap myPuk = null;
	
	private TextView my_puk;
	
	private ImageView code_image;

	private TitleBarNew tibarcode;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntitlebarleftlayout:
			finish();
			break;
		case R.id.btntitlebarrightlayout:
			// A null myPuk means init failed or no user info was loaded, so the same failure toast
			// is shown as for a failed insert.
			if(null != myPuk){
				Bitmap backBitMap = addBackground(myPuk);
				String imagePath = savePuk(backBitMap);
				if(null == imagePath){
					Tools.myToast(getApplicationContext(),"我的二维码保存失败");
				}else{
					Tools.myToast(getApplicationContext(), "我的二维码保存成功");
				}
			}else{
				Tools.myToast(getApplicationContext(),"我的二维码保存失败");
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_puk;
	}

	
    /**
     * 保存到本地图像集，返回图片的 URL，保存失败则返回 null
     */
    private String savePuk(Bitmap bmp) {
    	super.showProgress(R.string.progress_dialog_message,
				R.string.progress_dialog_message, false);
        // insertImage returns the content URL of the stored image, or null when the insert fails,
        // which onClick maps to the failure toast.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, getPukFileName(), "");

        // 最后通知图库更新
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        if(pDialog != null)
			pDialog.dismiss();
        return url;
    }
    
    private String getPukFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted PUK is literal text, so titles are PUK_ followed by the date and time to the
        // second; two saves within one second get the same title.
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("'PUK'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }


	@Override
	protected void initWedgets() {
		my_puk = (TextView) findViewById(R.id.my_puk);
		code_image = (ImageView) findViewById(R.id.code_image);
		tibarcode = (TitleBarNew) findViewById(R.id.tibarcode);
		tibarcode.setTextToCenterTextView("我的二维码");
		init();		
	}

	@Override
	protected void initListens() {
		tibarcode.setClickListenerToLeftButton(this);
		tibarcode.setClickListenerToRightButton(this);
	}
	
	public void init(){
		try {
			if(null != Resource.userInfoResponse){
				my_puk.setText(Resource.userInfoResponse.data.userExt.identify+"");
				// Base64.DEFAULT wraps its output with line breaks, so the encoded text ends in a
				// newline that becomes part of the QR payload.
				String puk =  android.util.Base64.encodeToString((Resource.userInfoResponse.data.userName+","+Resource.userInfoResponse.data.userExt.identify).getBytes(), Base64.DEFAULT);//编码
				myPuk = Create2DCode(puk);
				code_image.setImageBitmap(myPuk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Bitmap Create2DCode(String str) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 600, 600);
	        int width = matrix.getWidth();
	        int height = matrix.getHeight();
	        int[] pixels = new int[width * height];
	        for (int y = 0; y < height; y++) {
	        for (int x = 0; x < width; x++) {
	                   // Only set modules are written, as opaque black; unset entries stay 0,
	                   // which in ARGB_8888 is fully transparent, so the bitmap needs a background
	                   // before saving. Indexing is row-major: x 3, y 2 at width 600 gives 2*600+3
	                   // = 1203.
	                   if (matrix.get(x, y))
	                  {
	                      pixels[y * width + x] = 0xff000000;
	                   }
	                }
	        }
	        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	        return bitmap;
	      }
	
	private Bitmap addBackground(Bitmap bmp){
		// Uses the same 600x600 size requested in Create2DCode, so the code drawn at 0,0 covers
		// the canvas and its transparent pixels show white.
		Bitmap backBitMap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backBitMap);
		canvas.drawColor(Color.WHITE);
		canvas.save();
		canvas.drawBitmap(bmp, 0, 0, null);
		return backBitMap;
	}
}
