/*
 * Base list adapter with stub BaseAdapter methods that return zero or null, a Handler that calls
 * back into the adapter, and a helper that shows a progress dialog.
 */
package com.dorvedex.adapterbase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvedex.R;

public abstract class AdapterBase extends BaseAdapter implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Created during construction, so the adapter must be built on a thread with a Looper;
     * handleMessage returns false, which lets the Handler's own handling run.
     */
    protected Handler handler = new Handler(this);
    protected AlertDialog pDialog;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    //显示等待提示框
    protected void showProgress(String title, String msg, Context context) {// 显示加载提示
        pDialog = new AlertDialog.Builder(context)
                .create();
        // The layout is set after show() so that it replaces the dialog's content; each call
        // replaces the pDialog reference.
        pDialog.show();
        pDialog.getWindow().setContentView(R.layout.progress_dialog);
    }

    protected void showProgress(int title, int msg, Context context) {// 显示加载提示
        showProgress(context.getString(title), context.getString(msg), context);
    }
}
