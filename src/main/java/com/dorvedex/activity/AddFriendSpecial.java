/*
 * Form for adding a friend by username and QR string, typed in or scanned; every path ends in
 * addFamily with the name, the identify string and a null device ID. Scanned text is Base64 of
 * "name,identify", decoded and split at the comma. It arrives either in the launching intent when
 * "code" is 2, or from the scanner this screen starts with request code 1. On a successful reply
 * the screen sets result 2 and closes; on failure it stays open so the user can retry.
 */
package com.dorvedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvedex.R;
import com.dorvedex.api.response.AddFamilyResponse;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.AddFamilyThread;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.TitleBar;

public class AddFriendSpecial extends ActivityBase {
    private Button code_but, send;
    private EditText user_name, friend_puk;
    private TitleBar tibloginubunta;
    /**
     * Copied from the launching intent; 2 means the "result" extra holds scanned Base64 text to
     * decode.
     */
    private int code = 0;
    /**
     * Set from the intent extra, then overwritten from the field on send.
     */
    private String userName;
    private AddFamilyThread addFamilyThread;

    @Override
    public boolean handleMessage(Message msg) {
        // Both handled codes dismiss the dialog and end the thread status so addFamily can start a
        // new thread later.
        switch (msg.what) {
            case -10001:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(this, "网络连接失败,请检查网络后刷新！", Toast.LENGTH_LONG).show();
                addFamilyThread.setYunThreadStatusEnd();
                break;
            case 10039:
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                AddFamilyResponse addFamilyResponse = (AddFamilyResponse) addFamilyThread.getResponse();
                if (addFamilyResponse.isSuccess()) {
                    Tools.myToast(this, addFamilyResponse.text);
                    // The result is set before finish so the caller receives 2 as the success
                    // code.
                    setResult(2);
                    finish();
                } else {
                    Tools.myToast(this, addFamilyResponse.text);
                }
                addFamilyThread.setYunThreadStatusEnd();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_but:
                startScan();
                break;
            case R.id.send:
                String puk = friend_puk.getText().toString();
                userName = user_name.getText().toString();
                // Both fields need at least three characters, e.g. "ab" is rejected and "abc"
                // passes. The QR string is checked first, so at most one toast shows.
                if ((puk == null || puk.length() < 3)) {
                    Tools.myToast(this, "好友优伴二维码输入不正确");
                    return;
                } else if (userName == null || userName.length() < 3) {
                    Tools.myToast(this, "好友用户名输入不正确");
                    return;
                }
                addFamily(userName, puk, null);
                break;
            case R.id.btntitlebarleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_friend_special;
    }

    @Override
    protected void initWedgets() {
        code_but = (Button) findViewById(R.id.code_but);
        send = (Button) findViewById(R.id.send);
        user_name = (EditText) findViewById(R.id.nick_name);
        friend_puk = (EditText) findViewById(R.id.friend_puk);
        tibloginubunta = (TitleBar) findViewById(R.id.tibloginubunta);
        tibloginubunta.setTextToCenterTextView("添加好友");
        tibloginubunta.setVisibilityToRightButton(Button.INVISIBLE);
        // If the screen was started without extras, the first bundle call throws
        // NullPointerException; the catch prints it and leaves the fields empty.
        try {
            Bundle bundle = getIntent().getExtras();
            userName = bundle.getString("username");
            if (userName != null && userName != "") {
                user_name.setText(userName);
                user_name.setSelection(userName.length());
            }
            code = bundle.getInt("code");
            if (code == 2) {
                // Flag 0 is Base64.DEFAULT; decoded text such as "name1,code1" splits into temp[0]
                // = "name1" as the user name and temp[1] = "code1" as the identify string.
                byte[] byt = Base64.decode(bundle.getString("result"), 0);
                String[] temp;
                temp = (new String(byt)).split(",");
                if (temp != null && temp.length > 0) {
                    // The request starts at once, and the fields are also filled so the user can
                    // see and resend what was scanned.
                    addFamily(temp[0], temp[1], null);
                    friend_puk.setText(temp[1]);
                    friend_puk.setSelection(temp[1].length());
                    user_name.setText(temp[0]);
                    user_name.setSelection(temp[0].length());
                } else {
                    Tools.myToast(this, "扫描优伴二维码失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the case onActivityResult handles; the "code" extra 2 matches the value
     * initWedgets tests for.
     */
    private void startScan() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("code", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void initListens() {
        tibloginubunta.setClickListenerToLeftButton(this);
        code_but.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                try {
                    if (data != null) {
                        byte[] byt = Base64.decode(data.getExtras().getString("result"), 0);
                        String[] temp;
                        temp = (new String(byt)).split(",");
                        if (temp != null && temp.length > 0) {
                            // Unlike the intent path in initWedgets, the scanned values go
                            // straight to the request without filling the form fields.
                            addFamily(temp[0], temp[1], null);
                        } else {
                            Tools.myToast(this, "扫描优伴二维码失败");
                        }
                    } else {
                        Tools.myToast(this, "扫描优伴二维码失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.myToast(this, "扫描优伴二维码失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same one-at-a-time guard as in AddFriend: while a thread is running, a new call returns
     * without doing anything and without showing a message.
     */
    private void addFamily(String userName, String identify, String BLEDeviceID) {
        if (addFamilyThread == null || addFamilyThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
            addFamilyThread = new AddFamilyThread(handler, 10039, userName, identify, BLEDeviceID);
            addFamilyThread.start();
            super.showProgress(R.string.progress_dialog_message, R.string.progress_dialog_message, false);
        }
    }
}
