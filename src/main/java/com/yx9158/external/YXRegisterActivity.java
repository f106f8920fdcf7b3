/*
 * Shows a registration dialog on top of an otherwise empty activity, pre-filling a generated user
 * name and turning on both the agreement and remember-password flags. All four clickable views
 * send their clicks to one onClick, which tells them apart by view ids looked up by name at
 * runtime. A valid submission starts RegisterThread. It shows a spinner, calls
 * Login.getInstance().toregister on a background thread, and parses the JSON result into
 * LoginResultVo. On success the account is saved in the "user_login_info" store through
 * GlobalVarUtil, an intent is passed to ChangeActivity, and the activity finishes.
 */
package com.yx9158.external;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Date;

public class YXRegisterActivity extends Activity implements View.OnClickListener{
	/**
	 * Base context captured in onCreate and used for toasts and every GlobalVarUtil read or write,
	 * so it must be set before dialogRegister runs.
	 */
	private Context context;
	private EditText userText2, pwdText2;
	private Button toRegisterFast, toReturnLogin;
	/**
	 * Created anew in each RegisterThread.onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog myDialog2;
	/**
	 * Holds the generated default name and is only used to pre-fill the user name field.
	 */
	private String loginName = "";
	// 注册协议和记住密码
	private ImageView agreement, remeberPwd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		// Layouts, ids, styles and drawables are all resolved by name at runtime, so each named
		// resource must exist in the package returned by getPackageName().
		setContentView(getResources().getIdentifier("base", "layout", getPackageName()));
		context = this.getBaseContext();
		// 加载注册界面
		dialogRegister();
	}
	
	/**
	 * 注册界面
	 */
	LayoutInflater flater2;
	View view2;
	Dialog alert2;
	private void dialogRegister() {
		flater2 = LayoutInflater.from(this);
		view2 = flater2.inflate(getResources().getIdentifier("yx_register", "layout", getPackageName()), null);
		alert2 = new Dialog(YXRegisterActivity.this, getResources().getIdentifier("dialog", "style", getPackageName()));
		alert2.setContentView(view2);
		alert2.setCanceledOnTouchOutside(false);
		alert2.show();
		// Portrait width is 90% of the display width, so a 720 px display gives 648 px; landscape
		// always uses 650 px.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏，设置竖屏样式的布局宽高
			alert2.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9), LayoutParams.WRAP_CONTENT);
		}else{//横屏，设置横屏样式的布局宽高
			alert2.getWindow().setLayout(650, LayoutParams.WRAP_CONTENT);
		}
		//dialog取消事件监听器
		alert2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// 用户名和密码
		userText2 = (EditText) view2.findViewById(getResources().getIdentifier("loginaccount2", "id", getPackageName()));
		pwdText2 = (EditText) view2.findViewById(getResources().getIdentifier("loginpassword2", "id", getPackageName()));
		// 注册和返回登录按钮
		toRegisterFast = (Button) view2.findViewById(getResources().getIdentifier("login2", "id", getPackageName()));
		toReturnLogin = (Button) view2.findViewById(getResources().getIdentifier("returnlogin", "id", getPackageName()));
		agreement = (ImageView) view2.findViewById(getResources().getIdentifier("agreement", "id", getPackageName()));
		remeberPwd2 = (ImageView) view2.findViewById(getResources().getIdentifier("check_remeber_pwd2", "id", getPackageName()));
		toRegisterFast.setOnClickListener(this);
		toReturnLogin.setOnClickListener(this);
		agreement.setOnClickListener(this);
		remeberPwd2.setOnClickListener(this);
		// Three Util.getRandomCharacter results are followed by a 14-digit timestamp running from
		// year to second.
		loginName = new StringBuilder().append(Util.getRandomCharacter()).append(Util.getRandomCharacter())
				.append(Util.getRandomCharacter())
				.append(Util.getFormatDateTime(new Date(), "yyyyMMddHHmmss")).toString();
		userText2.setText(loginName);
		agreement.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
		remeberPwd2.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
		// Both stored flags are reset to 1 every time the dialog is built, matching the a2_23
		// images set just above, so previous stored values never carry over.
		GlobalVarUtil.setApplicationIntValue(context, "user_login_info", "agreement", 1);
		GlobalVarUtil.setApplicationIntValue(context, "user_login_info", "isRemeberPwd", 1);
	}
	
	public void onClick(View v) {
		// Ids come from getIdentifier, not compile-time constants, so they are compared with
		// if/else rather than switch.
		int resID = v.getId();
		if (resID == getResources().getIdentifier("login2", "id", getPackageName())) {// 注册
			if (userText2.getText().toString() == null
					|| userText2.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is measured on the untrimmed text, so surrounding spaces count toward the 6
			// to 20 limit.
			if (userText2.getText().toString().length() < 6
					|| userText2.getText().toString().length() > 20) {
				Toast.makeText(context, "用户名长度需为6~20位数", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isWordAndNum(userText2.getText().toString().trim())) {
				Toast.makeText(context, "用户名必须是字母或者数字", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwdText2.getText().toString() == null
					|| pwdText2.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Agreement is read from the store, not from the image, which is why every toggle
			// updates both together.
			if (GlobalVarUtil.getApplicationIntValue(context, "user_login_info",
					"agreement", 0) == 0) {
				Toast.makeText(context, "你没有同意协议", Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs only after every check above has passed; each click that gets this far starts a
			// new task.
			new RegisterThread().execute();
		} else if (resID == getResources().getIdentifier("returnlogin", "id", getPackageName())) {// 返回登录界面
			alert2.dismiss();
			Intent intent = new Intent(this, YXLoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing YXLoginActivity in the task come to the
			// front, and the activities above it are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (resID == getResources().getIdentifier("agreement", "id", getPackageName())) {// 用户协议
			// A stored 1 flips to 0 and shows a1_23; anything else, including a missing key read
			// as 0, flips to 1 and shows a2_23.
			if (GlobalVarUtil.getApplicationIntValue(context,
					"user_login_info", "agreement", 0) == 1) {
				agreement.setBackgroundResource(getResources().getIdentifier("a1_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context,
						"user_login_info", "agreement", 0);
			} else {
				agreement.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context,
						"user_login_info", "agreement", 1);
			}
		} else if (resID == getResources().getIdentifier("check_remeber_pwd2", "id", getPackageName())) {// 记住密码
			if (GlobalVarUtil.getApplicationIntValue(context,
					"user_login_info", "isRemeberPwd", 0) == 1) {
				remeberPwd2.setBackgroundResource(getResources().getIdentifier("a1_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context,
						"user_login_info", "isRemeberPwd", 0);
			} else {
				remeberPwd2.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context,
						"user_login_info", "isRemeberPwd", 1);
			}
		}
	}
	
	/* ============================================ 异步请求服务器数据(注册) ============================================ */
	class RegisterThread extends AsyncTask<String, String, HttpPostResultVo> {

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			// These trimmed values are what the server receives.
			String UserName = userText2.getText().toString().trim();
			String UserPassword = pwdText2.getText().toString().trim();
			HttpPostResultVo result = null;
			try {
				result = Login.getInstance().toregister(UserName, UserPassword, context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// The exception becomes a result object carrying Constant.errorMessage, so
				// onPostExecute gets a value instead of null.
				result = new HttpPostResultVo(Constant.errorMessage, e.toString());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			if (myDialog2 != null && myDialog2.isShowing()) {
				myDialog2.dismiss();
			}
			// Only the Constant.loadedMessage code is parsed as JSON; any other code shows its
			// content as a toast.
			if (result.getResultCode() == Constant.loadedMessage) {
				Gson gson = new Gson();
				LoginResultVo resultVo = gson.fromJson(
						result.getResultContent(), LoginResultVo.class);
				// State "0" shows the server's message and "1" means success; any other state does
				// nothing, and the dialog stays open.
				if (resultVo.getUserState().equals("0")){
					Toast.makeText(context, resultVo.geterrorMsg(), Toast.LENGTH_SHORT)
					.show();
				}else if (resultVo.getUserState().equals("1")){
					Toast.makeText(context, "恭喜您,注册成功!", Toast.LENGTH_SHORT)
					.show();
					// Finds the first numbered slot whose "loginName"+i is missing or empty. With
					// loginName1 and loginName2 filled, i ends at 3, and the password goes under
					// the same index so each pair stays aligned.
					int i = 1;
					String temp = "";
					while (true) {
						temp = GlobalVarUtil.getApplicationStringValue(context,
								"user_login_info", "loginName" + i, "");
						if (temp == null || temp.equals("")) {
							break;
						}
						i++;
					}
					GlobalVarUtil.setApplicationStringValue(context,
							"user_login_info", "loginName" + i, userText2.getText()
									.toString().trim());
					// The unnumbered keys always hold the most recent account, overwriting the
					// previous one.
					GlobalVarUtil.setApplicationStringValue(context,
							"user_login_info", "loginName", userText2.getText()
									.toString());
					int isRemeberPwd = GlobalVarUtil.getApplicationIntValue(
							context, "user_login_info", "isRemeberPwd", 0);
					if (isRemeberPwd == 1) {
						GlobalVarUtil.setApplicationStringValue(context,
								"user_login_info", "loginPwd" + i, pwdText2
										.getText().toString());
						GlobalVarUtil.setApplicationStringValue(context,
								"user_login_info", "loginPwd", pwdText2
										.getText().toString());
					} else {
						// With remember-password off, empty strings are written so no password is
						// kept for this slot or for the current account.
						GlobalVarUtil.setApplicationStringValue(context,
								"user_login_info", "loginPwd" + i, "");
						GlobalVarUtil.setApplicationStringValue(context,
								"user_login_info", "loginPwd", "");
					}
					alert2.dismiss();
					
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The extra key is the literal "用户名", and the value is the name returned by
					// the server, not the field text.
					intent.putExtra("用户名", resultVo.getUserName());
					ChangeActivity.getInstance().registerCallback(
							YXRegisterActivity.this.getBaseContext(), intent);
					finish();
				}
			} else {
				Toast.makeText(context, result.getResultContent(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog2 = new ProgressDialog(YXRegisterActivity.this);
			myDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myDialog2.setMessage("注册中,请稍候...");
			myDialog2.setIndeterminate(false);
			// Non-cancelable, so the user cannot close the spinner while the request is running;
			// only onPostExecute dismisses it.
			myDialog2.setCancelable(false);
			if (myDialog2 != null && !myDialog2.isShowing()) {
				myDialog2.show();
			}
		}	
	}
}
