/*
 * Runs sign-in and sign-up in one activity by swapping whole inflated pages into the content view:
 * a login page, five registration steps, and a popup for password reset. Password login,
 * registration and profile setup each start a background thread built with the shared handler and
 * a message code. handleMessage receives the result under that code, stores the returned uuid,
 * ends the thread, and then either moves to the next page or leaves for IndexNewSlideActivity.
 * Registration answers are collected step by step in userRegisterBundle and read back when the
 * requests are built. QQ and Weibo sign-in first authorize through their SDKs, then fetch the user
 * profile and pass it to thirdLogin.
 */
package com.dorvedex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvedex.R;
import com.dorvedex.api.response.LoginResponse;
import com.dorvedex.api.response.RegistResponse;
import com.dorvedex.api.response.SetResponse;
import com.dorvedex.api.response.SinaUserInfoResponse;
import com.dorvedex.api.response.ThirdLoginResponse;
import com.dorvedex.log.Log;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.ActivityBase;
import com.dorvedex.struct.DorvedexThreadStatus;
import com.dorvedex.thread.LoginThread;
import com.dorvedex.thread.RegistThread;
import com.dorvedex.thread.SetThread;
import com.dorvedex.thread.ThirdLoginThread;
import com.dorvedex.utils.AccessTokenKeeper;
import com.dorvedex.utils.PushUtil;
import com.dorvedex.utils.Tools;
import com.dorvedex.view.PickerView;
import com.dorvedex.weibo.net.AsyncWeiboRunner;
import com.dorvedex.weibo.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends ActivityBase {
	private static String TAG = "LoginRegisterActivity";
	/**
	 * ARGB colors that showErrorMessage applies to an input's text and underline: the warning one
	 * when an error is shown, the normal one when it is cleared.
	 */
	private static final int INPUT_LINE_NORMAL = 0xFFA2AAB3;
	private static final int INPUT_LINE_WARNING = 0xFFFF3366;
	/**
	 * Sex codes written under "userSex" by the step-one buttons and later sent with both
	 * registration and profile setup.
	 */
	private static final String MAN = "1";
	private static final String WOMEN = "2";
	private static final String SECRET = "0";
	private Bundle userLoginBundle; // 登陆时传递的数据
	/**
	 * Filled across the registration steps under the keys userSex, age, height, email, password,
	 * account and nickname, then read back by doRegist and set.
	 */
	private Bundle userRegisterBundle; // 注册时传递的数据

	private View mainLayout;

	/**
	 * The six pages are inflated in initLayouts without a parent; a page becomes visible only when
	 * changeView sets it as the whole content view.
	 */
	private View viewLogin;
	private View viewRegister1;
	private View viewRegister2;
	private View viewRegister3;
	private View viewRegister4;
	private View viewRegister5;

	private View btnStep1GoBack;
	private View btnMale;
	private View btnFemale;

	private View btnStep2GoBack;
	private View btnStep2Next;
	private PickerView agePicker;

	private View btnStep3GoBack;
	private View btnStep3Next;
	private PickerView heightPicker;

	private View btnStep4GoBack;

	private View btnHeadshow;

	private TextView btnFinish;
	private EditText inputNickname;
	private View inputNicknameLine;
	private TextView inputNicknameMessage;

	private TextView btnLogin;
	private TextView btnRegister;
	private EditText inputAccount;
	private View inputAccountLine;
	private TextView inputAccountMessage;
	private EditText inputPassword;
	private View inputPasswordLine;
	private TextView inputPasswordMessage;
	private TextView btnAlreadyHasAccount;

	private EditText inputRegisterAccount;
	private View inputRegisterAccountLine;
	private TextView inputRegisterAccountMessage;

	private EditText inputRegisterPassword;
	private View inputRegisterPasswordLine;
	private TextView inputRegisterPasswordMessage;

	private EditText inputRegisterEmail;
	private View inputRegisterEmailLine;
	private TextView inputRegisterEmailMessage;

	private TextView toRegister;
	private TextView toForgetPassword;

	private View thirdLoginByQQ;
	private View thirdLoginByWechat;
	private View thirdLoginByWeibo;

	/**
	 * A thread field keeps the last thread it started so handleMessage can read its response and
	 * end it, and so the matching do method can refuse a new request while it is still running.
	 */
	private LoginThread loginThread; // 用户登陆线程
	private RegistThread registThread; // 注册线程
	private ThirdLoginThread thirdLoginThread; // 第三方登录线程
	private SetThread setThread;// 用户基本信息接口返回

	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created again on every QQ tap in goTencentActivity, then shared with onTencentLogin,
	 * updateUserInfo and BaseUiListener.
	 */
	private Tencent mTencent;

	/**
	 * Rebuilt on each forgot-password tap; onClick dismisses it after any of its three buttons is
	 * pressed.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		isShowCreateAnim = false;
		// Requests no transition animation for this activity's entry.
		super.overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginregister_main);

		// Order matters: initLayouts inflates the pages, initResources looks up widgets inside
		// them, and initBtnClick attaches listeners to those widget fields, so any other order
		// would hit null fields.
		initLayouts();
		initResources();
		initBtnClick();
	}

	private void initBtnClick() {
		initLoginBtnClick();
		initRegisterBtnClick();
	}

	private void initLoginBtnClick() { // 初始化登陆页面按钮点击事件

		// 登陆按钮
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a login has been attempted, any later edit to a field clears the red error
				// styling on that field.
				inputAccount.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						showErrorMessage(inputAccount, inputAccountLine,
								inputAccountMessage, null, false);

					}
				});
				inputPassword.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						showErrorMessage(inputPassword, inputPasswordLine,
								inputPasswordMessage, null, false);
					}
				});

				// Both values are trimmed, so input made only of spaces counts as empty.
				final String accountStr = inputAccount.getText().toString()
						.trim();
				final String passwordStr = inputPassword.getText().toString()
						.trim();

				// The account is checked before the password, so when both are empty only the
				// account toast appears. For a plain account login the device ID is passed to
				// doLogin as null.
				if ("".equals(accountStr)) {
					Tools.myToast(getApplicationContext(), "帐号不能为空", true);
				} else {
					userLoginBundle.putString("account", accountStr);

					if ("".equals(passwordStr)) {
						Tools.myToast(getApplicationContext(), "密码不能为空", true);
					} else {
						userLoginBundle.putString("password", passwordStr);
						isShowCreateAnim = false;
						doLogin(null, accountStr, passwordStr);
					}
				}
			}
		});

		// 跳转到注册页面
		toRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewRegister1);
			}
		});

		// 跳转到找回密码页面
		toForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 动画显示对话框
				 LayoutInflater menuInflater = (LayoutInflater)
				 getSystemService(LAYOUT_INFLATER_SERVICE);
				 // Reuses a generic two-button popup layout and relabels its buttons for the two
				 // reset routes. All three buttons report to this activity's onClick, which tells
				 // them apart by view id.
				 popupWindowView = menuInflater.inflate(R.layout.popup_delete,
				 	      null);
				 popupWindow = new PopupWindow(popupWindowView,
				 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				 // The popup is given a background drawable and set outside-touchable, so a tap
				 // outside it dismisses it.
				 popupWindow.setBackgroundDrawable(new BitmapDrawable());
				 popupWindow.setAnimationStyle(R.style.popupAnimation);
				 popupWindow.setOutsideTouchable(true); // 设置点击其他地方popupWindow消失
				 popupWindow.setFocusable(false);

				 Button photo_local = (Button)
				 popupWindowView.findViewById(R.id.photo_local);
				 photo_local.setText("邮箱重置密码");
				 photo_local.setOnClickListener(LoginRegisterActivity.this);

				 Button photo_camera = (Button)
				 popupWindowView.findViewById(R.id.photo_camera);
				 photo_camera.setOnClickListener(LoginRegisterActivity.this);
				 photo_camera.setText("手环重置密码");
				
				 Button cancel_delete = (Button)
				 popupWindowView.findViewById(R.id.cancel_delete);
				 cancel_delete.setOnClickListener(LoginRegisterActivity.this);

				 // photo_local serves only as the anchor that supplies a window; the popup is
				 // placed at the bottom of the screen.
				 popupWindow.showAtLocation(photo_local, Gravity.BOTTOM, 0, 0);
			}
		});

		// QQ三方登录
		thirdLoginByQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goTencentActivity();
			}
		});

		// 微信三方登录
		thirdLoginByWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(LoginRegisterActivity.this, "微信登录", 100).show();
			}
		});

		// 微博三方登录
		thirdLoginByWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除旧的授权 Cookie
				CookieSyncManager.createInstance(getApplicationContext());
				// Stored cookies are cleared so the Weibo web authorization does not reuse an
				// earlier session. A new WeiboAuth is built on each tap, and AuthListener receives
				// the result.
				CookieManager.getInstance().removeAllCookie();
				mWeiboAuth = new WeiboAuth(LoginRegisterActivity.this,
						"YOUR_WEIBO_APP_KEY",
						"http://www.redirect.example",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mWeiboAuth.anthorize(new AuthListener());
			}
		});

	}

	private void initRegisterBtnClick() { // 初始化注册页面按钮点击事件

		// 注册第一页返回按钮
		btnStep1GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewLogin);
			}
		});

		// 注册第一页男性按钮
		btnMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a sex records it and also sets the matching avatar placeholder on step
				// five, then moves straight on to step two.
				userRegisterBundle.putString("userSex", MAN);
				btnHeadshow.setBackgroundResource(R.drawable.man_icon);
				changeView(viewRegister2);
			}
		});

		// 注册第一页女性按钮
		btnFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userRegisterBundle.putString("userSex", WOMEN);
				btnHeadshow.setBackgroundResource(R.drawable.women_icon);
				changeView(viewRegister2);
			}
		});

		// 注册第二页返回按钮
		btnStep2GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewRegister1);
			}
		});

		// 注册第三页返回按钮
		btnStep3GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewRegister2);
			}
		});

		// 注册第四页返回按钮
		btnStep4GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewRegister3);
			}
		});

		// 注册第二页下一页按钮
		btnStep2Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picker entries are a number followed by one unit character, such as "23岁", so
				// dropping the last character leaves "23".
				String age = agePicker.getSelectedValue().substring(0,
						agePicker.getSelectedValue().length() - 1);
				userRegisterBundle.putString("age", age);

				changeView(viewRegister3);
			}
		});

		// 注册第三页下一页按钮
		btnStep3Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the two-character "cm" suffix: "170cm" becomes "170".
				String height = heightPicker.getSelectedValue()
						.subSequence(
								0,
								heightPicker.getSelectedValue().length()
										- "cm".length()).toString();
				userRegisterBundle.putString("height", height);

				changeView(viewRegister4);
			}
		});

		// 注册第四页注册按钮
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputRegisterAccount
						.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {

								showErrorMessage(inputRegisterAccount,
										inputRegisterAccountLine,
										inputRegisterAccountMessage, null,
										false);

							}
						});
				inputRegisterPassword
						.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {

								showErrorMessage(inputRegisterPassword,
										inputRegisterPasswordLine,
										inputRegisterPasswordMessage, null,
										false);
							}
						});
				inputRegisterEmail.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						showErrorMessage(inputRegisterEmail,
								inputRegisterEmailLine,
								inputRegisterEmailMessage, null, false);
					}
				});

				// 用户输入数据分析
				String accountStr = inputRegisterAccount.getText().toString();
				// The email is stored without any check; only the password and the account are
				// validated below.
				String passwordStr = inputRegisterPassword.getText().toString();
				userRegisterBundle.putString("email", inputRegisterEmail.getText().toString());

				
				
				// The password is checked first and the account second, and each failure marks
				// only its own field, so both can show errors at once. Because the account check
				// runs last, its requestFocus is the one that takes effect.
				if (!Tools.userPasswordLeg(passwordStr)) {
					inputRegisterPassword.requestFocus();
					showErrorMessage(inputRegisterPassword,
							inputRegisterPasswordLine,
							inputRegisterPasswordMessage, "请输入密码", true);
				} else {
					userRegisterBundle.putString("password", passwordStr);
					showErrorMessage(inputRegisterPassword,
							inputRegisterPasswordLine,
							inputRegisterPasswordMessage, null, false);
				}

				if (!Tools.userNameLeg(accountStr)) {
					inputRegisterAccount.requestFocus();
					showErrorMessage(inputRegisterAccount,
							inputRegisterAccountLine,
							inputRegisterAccountMessage, "请输入帐号", true);
				} else {
					userRegisterBundle.putString("account", accountStr);
					
					showErrorMessage(inputRegisterAccount,
							inputRegisterAccountLine,
							inputRegisterAccountMessage, null, false);
					// Both values are checked again, so a bad password still blocks the request
					// when the account passes. The nickname is sent as null because it is entered
					// on step five, and the weight is sent as an empty string.
					if (Tools.userPasswordLeg(passwordStr)
							&& Tools.userNameLeg(accountStr)) {
						doRegist(
								null,
								userRegisterBundle.getString("account"),
								userRegisterBundle.getString("password"),
								null,
								userRegisterBundle.getString("userSex"),
								userRegisterBundle.getString("height"),
								"",
								userRegisterBundle.getString("email"),
								userRegisterBundle
										.getString("age"));
					}
				}
			}
		});

		// 已有账号，立刻登陆按钮
		btnAlreadyHasAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(viewLogin);
			}
		});

		// 注册第五页相机按钮
		btnHeadshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 注册第五页完成按钮
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputNickname.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

						showErrorMessage(inputNickname, inputNicknameLine,
								inputNicknameMessage, null, false);
					}
				});

				// An empty nickname does not block the step. It opens a non-cancelable dialog:
				// "跳过" submits anyway, and "现在输入" only dismisses the dialog so the user stays on
				// step five.
				String nicknameStr = inputNickname.getText().toString();
				userRegisterBundle.putString("nickname", nicknameStr);

				if (nicknameStr == null || nicknameStr.equals("")) {
					// 如果不输昵称，显示提示框
					AlertDialog alertReturn = new AlertDialog.Builder(
							LoginRegisterActivity.this)
							.setCancelable(false)
							.setNegativeButton("跳过",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// Skipping still submits the profile with the empty
											// nickname plus the sex and height from earlier steps;
											// weight is an empty string and every other field is
											// null.
											Tools.hideSoft(LoginRegisterActivity.this);
											set(null,
													userRegisterBundle
															.getString("nickname"),
													userRegisterBundle
															.getString("userSex"),
													userRegisterBundle
															.getString("height"),
													"", null, null, null, null,
													null, null, null, null,
													null, null, null, null,
													null, null, null);
										}
									})
							.setPositiveButton("现在输入",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											dialogInterface.dismiss();
										}
									}).create();
					alertReturn.setMessage("您还没有输入昵称，是否跳过此步骤？");
					alertReturn.show();
				} else {
					// Uses the same submission as the skip path, but with the nickname the user
					// typed.
					Tools.hideSoft(LoginRegisterActivity.this);
					set(null, userRegisterBundle
							.getString("nickname"), userRegisterBundle
							.getString("userSex"), userRegisterBundle
							.getString("height"), "", null, null, null, null,
							null, null, null, null, null, null, null, null,
							null, null, null);
				}
			}
		});
	}

	private void initLayouts() { // 初始化view

		// Looked up while the base layout is still the content view; the changeView call at the
		// end of this method replaces that layout.
		mainLayout = findViewById(R.id.loginRegisterMainlayout);

		// Each page is inflated as a standalone tree so that changeView can install it as the
		// entire content view.
		viewLogin = getLayoutInflater()
				.inflate(R.layout.loginregister_login_main, null);
		viewRegister1 = getLayoutInflater().inflate(
				R.layout.loginregister_register_step1, null);
		viewRegister2 = getLayoutInflater().inflate(
				R.layout.loginregister_register_step2, null);
		viewRegister3 = getLayoutInflater().inflate(
				R.layout.loginregister_register_step3, null);
		viewRegister4 = getLayoutInflater().inflate(
				R.layout.loginregister_register_step4, null);
		viewRegister5 = getLayoutInflater().inflate(
				R.layout.loginregister_register_step5, null);

		PickerView pvAge = null;
		PickerView pvHeight = null;
		// These are the same pickers that initResources later stores as agePicker and
		// heightPicker.
		pvAge = (PickerView) viewRegister2.findViewById(R.id.register_step2_agepicker);
		pvHeight = (PickerView) viewRegister3
				.findViewById(R.id.register_step3_heightpicker);
		List<String> dataAges = new ArrayList<String>();
		List<String> dataHeights = new ArrayList<String>();
		// Ages run from 10 to 80 (71 entries) and heights from 140 to 220 (81 entries). The
		// step-two and step-three handlers depend on the unit suffix added to each entry here.
		for (int i = 10; i <= 80; i++) {
			dataAges.add(i + "岁");
		}
		pvAge.setData(dataAges);
		pvAge.setSelected(13);
		for (int i = 140; i <= 220; i++) {
			dataHeights.add(i + "cm");
		}
		pvHeight.setData(dataHeights);
		pvHeight.setSelected(30);

		changeView(viewLogin);

	}

	private void initResources() { // 初始化所有控件

		userLoginBundle = new Bundle();
		userRegisterBundle = new Bundle();
		// 登陆页面
		inputAccount = (EditText) viewLogin
				.findViewById(R.id.login_input_account);
		// Fills in the account that AccessTokenKeeper has stored, if any.
		inputAccount.setText(AccessTokenKeeper.getAccount(this));

		inputAccountLine = viewLogin
				.findViewById(R.id.login_input_account_line);

		inputAccountMessage = (TextView) viewLogin
				.findViewById(R.id.login_input_account_message);
		// Message views start hidden; showErrorMessage makes them visible when there is an error
		// to show.
		inputAccountMessage.setVisibility(View.INVISIBLE);

		inputPassword = (EditText) viewLogin
				.findViewById(R.id.login_input_password);

		inputPasswordLine = viewLogin
				.findViewById(R.id.login_input_password_line);

		inputPasswordMessage = (TextView) viewLogin
				.findViewById(R.id.login_input_password_message);
		inputPasswordMessage.setVisibility(View.INVISIBLE);

		btnLogin = (TextView) viewLogin.findViewById(R.id.login_btn_login);
		toRegister = (TextView) viewLogin.findViewById(R.id.login_btn_toregister);
		toForgetPassword = (TextView) viewLogin
				.findViewById(R.id.login_btn_toforgetpassword);

		thirdLoginByQQ = viewLogin.findViewById(R.id.login_btn_thirdqq);
		thirdLoginByWechat = viewLogin.findViewById(R.id.login_btn_thirdwechat);
		thirdLoginByWeibo = viewLogin.findViewById(R.id.login_btn_thirdweibo);

		// 注册第一页
		btnStep1GoBack = viewRegister1
				.findViewById(R.id.register_step1_btn_goback);
		btnMale = viewRegister1.findViewById(R.id.register_step1_btn_male);
		btnFemale = viewRegister1
				.findViewById(R.id.register_step1_btn_female);

		// 注册第二页
		btnStep2GoBack = viewRegister2
				.findViewById(R.id.register_step2_btn_goback);
		agePicker = (PickerView) viewRegister2
				.findViewById(R.id.register_step2_agepicker);

		btnStep2Next = viewRegister2.findViewById(R.id.register_step2_btn_next);

		// 注册第三页
		btnStep3GoBack = viewRegister3
				.findViewById(R.id.register_step3_btn_goback);
		heightPicker = (PickerView) viewRegister3
				.findViewById(R.id.register_step3_heightpicker);

		btnStep3Next = viewRegister3.findViewById(R.id.register_step3_btn_next);

		// 注册第四页
		btnStep4GoBack = viewRegister4
				.findViewById(R.id.register_step4_btn_goback);
		inputRegisterAccount = (EditText) viewRegister4
				.findViewById(R.id.register_step4_input_account);
		inputRegisterAccountLine = viewRegister4
				.findViewById(R.id.register_step4_input_account_line);
		inputRegisterAccountMessage = (TextView) viewRegister4
				.findViewById(R.id.register_step4_input_account_message);

		inputRegisterPassword = (EditText) viewRegister4
				.findViewById(R.id.register_step4_input_password);
		inputRegisterPasswordLine = viewRegister4
				.findViewById(R.id.register_step4_input_password_line);
		inputRegisterPasswordMessage = (TextView) viewRegister4
				.findViewById(R.id.register_step4_input_password_message);

		inputRegisterEmail = (EditText) viewRegister4
				.findViewById(R.id.register_step4_input_email);
		inputRegisterEmailLine = viewRegister4
				.findViewById(R.id.register_step4_input_email_line);
		inputRegisterEmailMessage = (TextView) viewRegister4
				.findViewById(R.id.register_step4_input_email_message);

		btnRegister = (TextView) viewRegister4
				.findViewById(R.id.register_step4_btn_toregister);
		btnAlreadyHasAccount = (TextView) viewRegister4
				.findViewById(R.id.register_step4_btn_alreadyhasaccount);

		// 注册第五页
		btnHeadshow = viewRegister5
				.findViewById(R.id.register_step5_btn_headshow);
		inputNickname = (EditText) viewRegister5
				.findViewById(R.id.register_step5_input_name);
		inputNicknameLine = viewRegister5
				.findViewById(R.id.register_step5_input_name_line);
		inputNicknameMessage = (TextView) viewRegister5
				.findViewById(R.id.register_step5_input_name_message);
		btnFinish = (TextView) viewRegister5
				.findViewById(R.id.register_step5_btn_next);

	}

	// 改变界面
	private void changeView(View view) {
		// Replaces the whole content view. Pages keep their own View objects, so text already
		// typed on a page reappears when the user returns to it.
		setContentView(view);
	}

	private void showErrorMessage(EditText input, View inputLine,
			TextView messageTextView, String message, boolean isShow) {
		// When isShow is true, the text and underline take the warning color and the message is
		// displayed. When false, the text returns to black, the underline to the normal color, and
		// the message is hidden without clearing its text.
		if (isShow) {
			input.setTextColor(INPUT_LINE_WARNING);
			inputLine.setBackgroundColor(INPUT_LINE_WARNING);
			messageTextView.setVisibility(TextView.VISIBLE);
			messageTextView.setText(message);
		} else {
			input.setTextColor(Color.BLACK);
			inputLine.setBackgroundColor(INPUT_LINE_NORMAL);
			messageTextView.setVisibility(TextView.INVISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The codes match the ones each request method passes to its thread: 10001 login, 10015
		// third-party login, 10002 registration and 10016 profile setup. On -10001 every existing
		// thread is ended, so the status guards in the request methods will accept a retry.
		switch (msg.what) {
		// 网络错误
		case -10001:
			Log.d(TAG, "netError");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(this, "网络连接失败,请检查网络后刷新！", 1).show();

			if (loginThread != null) {
				loginThread.setYunThreadStatusEnd();
			}
			if (thirdLoginThread != null) {
				thirdLoginThread.setYunThreadStatusEnd();
			}
			if (registThread != null) {
				registThread.setYunThreadStatusEnd();
			}
			if (setThread != null) {
				setThread.setYunThreadStatusEnd();
			}
			break;

		// 用户登陆
		case 10001:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			// This case is reached only from a thread that doLogin built with code 10001, so
			// loginThread is set when the cast runs.
			LoginResponse loginResponse = (LoginResponse) loginThread
					.getResponse();

			if (loginResponse.isSuccess()) {
				// The uuid is kept in Resource for the running app and saved through
				// AccessTokenKeeper before leaving. finish removes this activity so that Back does
				// not return to the login page.
				Resource.uuid = loginResponse.data.uuid;
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);// 保存UUID
				toNextActivity(IndexNewSlideActivity.class);
				this.finish();
			} else {
				Tools.myToast(getApplicationContext(), loginResponse.text,
						true);
			}

			if (pDialog != null) {
				pDialog.dismiss();
			}

			// Ending the thread here lets doLogin's guard start a new login; without this call,
			// later taps would do nothing.
			loginThread.setYunThreadStatusEnd();
			break;

		// 第三方登陆
		case 10015:
			Log.d(TAG, "handleMessage   H_DO_LOGIN");
			ThirdLoginResponse thirdLogin = (ThirdLoginResponse) thirdLoginThread
					.getResponse();
			if (thirdLogin.isSuccess()) {
				Resource.uuid = thirdLogin.data.uuid;
				// save
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);
				toNextActivity(IndexNewSlideActivity.class);
				this.finish();
			} else {
				Toast.makeText(this, thirdLogin.text, 1).show();
			}
			if (pDialog != null) {
				pDialog.dismiss();
			}
			thirdLoginThread.setYunThreadStatusEnd();
			if (pDialog != null) {
				pDialog.dismiss();
			}
			break;

		// 用户注册
		case 10002:
			Log.d(TAG, "handleMessage   H_DO_REGIST");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			RegistResponse registResponse = (RegistResponse) registThread
					.getResponse();
			// A successful registration stores the uuid the same way a login does, then moves to
			// step five instead of leaving the activity.
			if (registResponse.isSuccess()) {
				Resource.uuid = registResponse.data.uuid;
				// save
				AccessTokenKeeper.putUuidKey(this, Resource.uuid);// 保存UUID
				changeView(viewRegister5);// 进入下一步
			} else {
				// 回显提示信息，需要优化
				showErrorMessage(inputRegisterAccount, inputRegisterAccountLine,
						inputRegisterAccountMessage, "", true);
				showErrorMessage(inputRegisterPassword,
						inputRegisterPasswordLine,
						inputRegisterPasswordMessage, "", true);
				showErrorMessage(inputRegisterEmail, inputRegisterEmailLine,
						inputRegisterEmailMessage, registResponse.text, true);
			}
			registThread.setYunThreadStatusEnd();
			break;

		// 设置用户信息
		case 10016:
			Log.d(TAG, "handleMessage   H_DO_SET");
			if (pDialog != null) {
				pDialog.dismiss();
			}
			SetResponse setResponse = (SetResponse) setThread
					.getResponse();
			// Only a successful profile set leaves for the main screen; a failure shows the server
			// text under the nickname field and stays on step five.
			if (setResponse.isSuccess()) {
				toNextActivity(IndexNewSlideActivity.class);
				this.finish();
			} else {
				showErrorMessage(inputNickname, inputNicknameLine,
						inputNicknameMessage, setResponse.text, true);
			}
			setThread.setYunThreadStatusEnd();
			break;
		default:
			break;
		}
		// Returns false after handling any of these codes.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Handles the three popup buttons, which were wired to this activity when the popup was
		// built.
		switch (v.getId()) {

		// 邮箱重置密码
		case R.id.photo_local:
			// operType 1 opens ResetPassword for the email route; the band route below uses
			// operType 2.
			Intent i = new Intent(this, ResetPassword.class);
			i.putExtra("operType", 1);
			startActivity(i);
			popupWindow.dismiss();
			break;
		// 手环重置密码
		case R.id.photo_camera:
			// The stored Bluetooth address is cleared before the band reset route starts.
			AccessTokenKeeper.clearBluetoothAddress(this);
			Intent i1 = new Intent(this, ResetPassword.class);
			i1.putExtra("operType", 2);
			startActivity(i1);
			popupWindow.dismiss();
			break;
		case R.id.cancel_delete:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initWedgets() {
	}

	@Override
	protected void initListens() {
	}

	private void doLogin(String BLEDeviceID, String userName, String userPwd) {
		// A new login thread starts only when there is none yet or the previous one has been
		// marked END, which handleMessage does after every result; repeated taps during a request
		// are ignored.
		if (loginThread == null
				|| loginThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			// The phone's device ID from PushUtil is sent along with the credentials.
			loginThread = new LoginThread(handler, 10001,
					BLEDeviceID, userName, userPwd, PushUtil
							.getPhoneDeviceId(getApplicationContext()));
			loginThread.start();

			// The progress dialog shown here is dismissed through pDialog in handleMessage.
			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);

		}
	}

	private void goTencentActivity() {

		// Restores any saved token, openid and expiry into the new Tencent instance, but only when
		// a non-empty token is stored.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginRegisterActivity.this);
		String token = AccessTokenKeeper.getToken(LoginRegisterActivity.this);
		String openid = AccessTokenKeeper.getOpenID(LoginRegisterActivity.this);
		String expires_in = AccessTokenKeeper
				.getExpires(LoginRegisterActivity.this);
		Log.v("expires_in", "expires_in=" + expires_in);
		Log.v("openid", "openid=" + openid);

		if (token != null && !"".equals(token)) {
			mTencent.setAccessToken(token, expires_in);
			mTencent.setOpenId(openid);
		}
		onTencentLogin();
	}

	private void onTencentLogin() {
		Log.d("mTencent.isSessionValid()", mTencent.isSessionValid()
				+ "");
		// A valid session is logged out first so that a fresh login runs. The else branch below
		// runs only if the session is still valid after logout.
		if (mTencent.isSessionValid()) {
			mTencent.logout(LoginRegisterActivity.this);
		}
		if (!mTencent.isSessionValid()) {
			// This subclass overrides doComplete, which BaseUiListener.onComplete calls after
			// storing the new credentials, so updateUserInfo finds a valid session.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();// 登录成功要做的操作
				}
			};
			mTencent.login(LoginRegisterActivity.this, "all", listener);
		} else {
			updateUserInfo();
		}
	}

	private void updateUserInfo() {
		// Without a valid session the profile is not requested and a failure toast is shown
		// instead.
		if (mTencent != null && mTencent.isSessionValid()) {
			IRequestListener requestListener = new IRequestListener() {
				@Override
				public void onUnknowException(Exception e, Object state) {
				}

				@Override
				public void onSocketTimeoutException(SocketTimeoutException e,
						Object state) {
				}

				@Override
				public void onNetworkUnavailableException(
						NetworkUnavailableException e, Object state) {
				}

				@Override
				public void onMalformedURLException(MalformedURLException e,
						Object state) {
				}

				@Override
				public void onJSONException(JSONException e, Object state) {
				}

				@Override
				public void onIOException(IOException e, Object state) {
				}

				@Override
				public void onHttpStatusException(HttpStatusException e,
						Object state) {
				}

				@Override
				public void onConnectTimeoutException(
						ConnectTimeoutException e, Object state) {
				}

				@Override
				public void onComplete(final JSONObject response, Object state) {
					// Only a response that contains nickname continues. The key passed on is the
					// openid read back from AccessTokenKeeper, where BaseUiListener saved it, and
					// true makes thirdLogin show the progress dialog.
					if (response.has("nickname")) {
						try {
							Log.d("-response--",
									response.getString("figureurl_qq_2"));

							final String nickname = response
									.getString("nickname");
							final String avatar = response
									.getString("figureurl_qq_2");
							thirdLogin(
									"qq",
									AccessTokenKeeper
											.getOpenID(LoginRegisterActivity.this),
									nickname, avatar, "1", true);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", requestListener, null);
		} else {
			Toast.makeText(LoginRegisterActivity.this, "QQ登录失败！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the token, openid and expiry from a successful QQ login to AccessTokenKeeper and
	 * applies them to mTencent, then hands the response to doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			try {
				// If any of the three keys is missing, the JSONException is swallowed and the
				// credentials saved so far remain.
				String expires_in = response.getString("expires_in");
				String token = response.getString("access_token");
				String openid = response.getString("openid");
				Log.v("expires_in", "expires_in=" + expires_in);
				Log.v("openid", "openid=" + openid);
				AccessTokenKeeper.putExpires(LoginRegisterActivity.this,
						expires_in);
				AccessTokenKeeper.putOpenID(LoginRegisterActivity.this, openid);
				AccessTokenKeeper.putToken(LoginRegisterActivity.this, token);
				mTencent.setAccessToken(token, expires_in);
				mTencent.setOpenId(openid);
			} catch (JSONException e) {

			}
			// Runs even when reading the credentials failed; the isSessionValid check in
			// updateUserInfo then decides whether to go on.
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(LoginRegisterActivity.this, "QQ登录失败！",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginRegisterActivity.this, "QQ登录取消！",
					Toast.LENGTH_LONG).show();
		}

	}

	// sina

	private String OAUTH2_GET_USER_URL = "https://api.weibo.com/2/users/show.json";

	/**
	 * Receives the Weibo authorization result. Only a valid token is saved and used to fetch the
	 * user profile.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Parses the token from the values Bundle that the SDK delivers.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(
						getApplicationContext(), mAccessToken);
				fetchTokenAsync(mAccessToken);
				Toast.makeText(getApplicationContext(), "授权成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "认证取消",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "认证失败",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Requests the Weibo profile for the token's uid and turns the reply into a third-party login.
	 * No progress dialog is shown, and failures are only logged.
	 */
	public void fetchTokenAsync(Oauth2AccessToken mAccessToken) {
		WeiboParameters requestParams = new WeiboParameters();

		// 授权信息
		requestParams.add("source", "YOUR_WEIBO_APP_KEY");
		requestParams.add("access_token", mAccessToken.getToken());
		requestParams.add("uid", mAccessToken.getUid());
		requestParams.add("screen_name", "");

		AsyncWeiboRunner.request(OAUTH2_GET_USER_URL, requestParams, "GET",
				new RequestListener() {

					@Override
					public void onComplete(String response) {
						LogUtil.d(TAG, "response=" + response);
						// Gson maps the JSON reply to SinaUserInfoResponse. Its id becomes the
						// login key, screen_name the nickname and avatar_hd the avatar, and false
						// keeps the progress dialog hidden.
						Gson gson = new Gson();
						SinaUserInfoResponse sinauserInfo = gson.fromJson(
								response, SinaUserInfoResponse.class);
						thirdLogin("sina", sinauserInfo.id,
								sinauserInfo.screen_name,
								sinauserInfo.avatar_hd, "1", false);

					}

					// The binary, IO and error callbacks only write a log line, so a failed
					// profile fetch leaves the user on the login page without a message.
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						LogUtil.d(TAG, "ByteArrayOutputStream:qq ");

					}

					@Override
					public void onIOException(IOException e) {
						LogUtil.d(TAG, "IOException: qq");
					}

					@Override
					public void onError(WeiboException e) {
						LogUtil.d(TAG, "WeiboException:qq ");
					}
				});
	}

	/**
	 * Uses the same status guard as doLogin. ability is always "1" from both callers and the last
	 * four thread arguments are empty strings. diaBool decides whether the progress dialog
	 * appears: true from QQ, false from Weibo.
	 */
	private void thirdLogin(String type, String key, String nick,
			String avatar, String ability, boolean diaBool) {
		if (thirdLoginThread == null
				|| thirdLoginThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			thirdLoginThread = new ThirdLoginThread(handler,
					10015, type, key, nick, avatar,
					ability, "", "", "", "");
			thirdLoginThread.start();
			if (diaBool) {
				super.showProgress(R.string.progress_dialog_message,
						R.string.progress_dialog_message, false);
			}

		}
	}

	private void doRegist(String BLEDeviceID, String userName, String userPwd,
			String userNick, String userSex, String userHeight,
			String userWeight, String email, String age) {
		// A new registration thread starts only when none exists or the last one has ended, so
		// repeated taps on the register button send one request.
		if (registThread == null
				|| registThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			registThread = new RegistThread(handler, 10002,
					BLEDeviceID, userName, userPwd, userNick, userSex,
					userHeight, userWeight, PushUtil
							.getPhoneDeviceId(getApplicationContext()), email,
					age);
			registThread.start();

			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);

		}
	}

	/**
	 * Starts the profile-setting thread under code 10016; handleMessage treats its result as the
	 * end of registration. The only callers are the step-five handlers, which fill just the
	 * nickname, sex and height.
	 */
	private void set(String type, String nick, String sex, String hg,
			String wg, String btday, String spFlag, String stFlag,
			String dtFlag, String mdFlag, String sleep, String steps,
			String image, String stepLeng, String beginSleep, String endSleep,
			String BLEDeviceID, String userOldPwd, String userPwd, String email) {
		// Uses the same status guard as the other request methods, so a second tap while the
		// request is running is ignored.
		if (setThread == null
				|| setThread.getDorvedexThreadStatus() == DorvedexThreadStatus.END) {
			setThread = new SetThread(handler, 10016, type,
					nick, sex, hg, wg, btday, spFlag, stFlag, dtFlag, mdFlag,
					sleep, steps, image, stepLeng, beginSleep, endSleep,
					BLEDeviceID, userOldPwd, userPwd, email);
			setThread.start();

			super.showProgress(R.string.progress_dialog_message,
					R.string.progress_dialog_message, false);

		}
	}

}
