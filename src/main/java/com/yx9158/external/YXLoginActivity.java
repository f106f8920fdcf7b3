/*
 * Shows a login form inside a dialog over this activity, prefilled from the last saved account,
 * and keeps a numbered list of saved accounts and passwords under the "user_login_info" keys. A
 * drop-down popup lists those accounts; picking one or deleting one comes back as a Handler
 * message that fills the fields or rewrites the stored slots. Pressing login first records the
 * account in its slot and then runs LoginThread, which calls Login off the UI thread and, on
 * success, hands the user name to ChangeActivity and closes the activity. The register button
 * swaps to YXRegisterActivity instead.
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
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

public class YXLoginActivity extends Activity implements View.OnClickListener,Handler.Callback {

	private EditText userText;
	private EditText pwdText;
	private Button toLogon;
	private Button toRegister;
	private ImageView remeberPwd;
	/**
	 * Base context from onCreate, used for every stored-value read and write and for toasts; it
	 * must be set before dialog() runs.
	 */
	private Context context;
	private ProgressDialog myDialog;
	
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	/**
	 * Saved account names in stored slot order, so index 0 is loginName1 when loaded; list
	 * positions from the adapter index into this list.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	private LinearLayout parent;
	/**
	 * Popup width, copied from the parent row's width so the drop-down lines up under it.
	 */
	private int pwidth;
	private ImageView selectButton;
	private ListView listView = null;
	private Handler handler;
	/**
	 * Makes the popup be built once, on the first select click, and reused after that.
	 */
	private boolean popupCreated = false;

	LayoutInflater flater;//布局
	View view;
	Dialog alert;
	private TextView website19196;
	private TextView gameBBS;
	String websiteUrl="http://www.gamesite.example";
	String BBSUrl="http://bbs.gamesite.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(getResources().getIdentifier("base", "layout", getPackageName()));
		// dialog() reads stored values through this context, so it has to be assigned first.
		context = getBaseContext();
		dialog();
	}

	private void dialog() {
		flater = LayoutInflater.from(this);
		view = flater.inflate(getResources().getIdentifier("yx_login", "layout", getPackageName()), null);
		// All resources are looked up by name at runtime instead of through R constants, so a
		// missing name gives id 0 and the later views come back null.
		alert = new Dialog(YXLoginActivity.this,getResources().getIdentifier("dialog", "style", getPackageName()));
		alert.setContentView(view);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
		// In portrait the dialog takes 90% of the screen width, for example 1080 px gives 972 px;
		// in landscape it is a fixed 650 px wide.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			alert.getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth()*0.9), LayoutParams.WRAP_CONTENT);
		}else {
			alert.getWindow().setLayout(650,LayoutParams.WRAP_CONTENT);
		}
		// Cancelling the dialog, for example with back, also ends the activity, so no empty
		// activity is left behind the dialog.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				YXLoginActivity.this.finish();
			}
		});
		
		userText = (EditText) view.findViewById(getResources().getIdentifier("loginaccount", "id", getPackageName()));
		pwdText = (EditText) view.findViewById(getResources().getIdentifier("loginpassword", "id", getPackageName()));
		toLogon = (Button) view.findViewById(getResources().getIdentifier("login", "id", getPackageName()));
		toRegister = (Button) view.findViewById(getResources().getIdentifier("register", "id", getPackageName()));
		remeberPwd=(ImageView) view.findViewById(getResources().getIdentifier("check_remeber_pwd", "id", getPackageName()));
		toLogon.setOnClickListener(this);
		toRegister.setOnClickListener(this);
		remeberPwd.setOnClickListener(this);
		parent = (LinearLayout) view.findViewById(getResources().getIdentifier("theparent", "id", getPackageName()));
		selectButton = (ImageView) view.findViewById(getResources().getIdentifier("btn_select", "id", getPackageName()));
		selectButton.setOnClickListener(this);
		
		website19196=(TextView) view.findViewById(getResources().getIdentifier("website19196", "id", getPackageName()));
		gameBBS=(TextView) view.findViewById(getResources().getIdentifier("gameBBS", "id", getPackageName()));
		
		website19196.getPaint().setFlags(website19196.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		gameBBS.getPaint().setFlags(gameBBS.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		website19196.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBrowserUrl(YXLoginActivity.this, websiteUrl);
			}
		});
		gameBBS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBrowserUrl(YXLoginActivity.this, BBSUrl);
			}
		});
		
		// Prefills the fields from the last login and sets the remember icon from isRemeberPwd:
		// a2_23 when it is 1 and a1_23 otherwise.
		try {
			userText.setText(GlobalVarUtil.getApplicationStringValue(context, "user_login_info",
					"loginName", ""));
			pwdText.setText(GlobalVarUtil.getApplicationStringValue(context, "user_login_info",
					"loginPwd", ""));
			if(GlobalVarUtil.getApplicationIntValue(context, "user_login_info",
					"isRemeberPwd", 0)==1){
				remeberPwd.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
			}else{
				remeberPwd.setBackgroundResource(getResources().getIdentifier("a1_23", "drawable", getPackageName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an ACTION_VIEW intent for the URL, so the system picks a browser or other app that
	 * handles it.
	 */
	public static void openBrowserUrl(Activity activity,String url){
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(url);   
        intent.setData(content_url);   
        activity.startActivity(intent);
	}
	private void initWedget() {
		handler = new Handler(this);
		// The parent's width is only known after layout, which is why this runs on the first
		// select click and not in dialog().
		pwidth = parent.getWidth();
		initPopuWindow();
	}
	/**
	 * Reads loginName1, loginName2 and so on until the first missing or empty slot; slots 1=a, 2=b
	 * and an empty 3 give [a, b].
	 */
	private void initDatas() {
		datas.clear();
		int i = 1;
		while (true) {
			String temp = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginName"	+ i, "");
			if (temp == null || temp.equals("")) {
				return;
			}
			this.datas.add(temp);
			i++;
		}
	}

	private void initPopuWindow() {
		initDatas();
		View loginwindow = getLayoutInflater().inflate(getResources().getIdentifier("options", "layout", getPackageName()), null);
		listView = (ListView) loginwindow.findViewById(getResources().getIdentifier("list", "id", getPackageName()));
		
		optionsAdapter = new OptionsAdapter(this, handler, datas);
		listView.setAdapter(optionsAdapter);
		selectPopupWindow = new PopupWindow(loginwindow, pwidth, LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch setting dismiss the popup when the
		// user taps elsewhere.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	} 
	public void popupWindwShowing() {
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}
	/**
	 * Gets messages through the handler given to OptionsAdapter: what 1 carries selIndex to pick
	 * an account, what 2 carries delIndex to delete one. It always returns false.
	 */
	@Override
    public boolean handleMessage(Message message) {                
            Bundle data = message.getData();
            switch (message.what) {
            case 1:
            	int selIndex = data.getInt("selIndex");
            	userText.setText(datas.get(selIndex));
            	// Scans the numbered slots upward until it finds the selected name, then fills in
            	// that slot's password, which is empty when the password was not remembered.
            	int k = 1;
            	while (true) {
            		String name2 = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginName" + k, "");
            		if (name2.equals(datas.get(selIndex))) {
            			String password2 = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginPwd"	+ k, "");
            			pwdText.setText(password2);
            			dismiss();
            			break;
            		}
            		k++;
            	}
            	break;
            case 2:
            	int delIndex = data.getInt("delIndex");
            	int j = 0;
            	// After this loop i is one past the last filled slot and j is the slot holding the
            	// deleted name, or 0 if it was not found.
            	int i = 1;
            	while (true) {
            		String name = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginName" + i, "");
            		if (name.equals("") || name == null) {
            			break;
            		}
            		if (name.equals(datas.get(delIndex))) {
            			j = i;
            		}
            		i++;
            	}
            	// move the last stored account into the deleted slot, then clear the last slot
            	String name = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginName" + (i-1), "");
            	String password = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginPwd" + (i-1), "");
            	if (j != 0) {
            		GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginName" + j, name);
            		GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd" + j, password);
            	}
            	// Example: slots 1=a, 2=b, 3=c and deleting b give i=4 and j=2, so slot 2 becomes
            	// c and slot 3 is cleared, which leaves the slots without gaps for initDatas.
            	GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginName" + (i-1),"");
            	GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd" + (i-1), "");
            	datas.remove(delIndex);
            	// Only the in-memory list and the adapter are updated here; the open popup shows
            	// the change right away.
            	optionsAdapter.notifyDataSetChanged();
            	break;
            default:
            	break;
            }
            return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getResources().getIdentifier("login", "id", getPackageName())) {
			if (userText.getText().toString() == null	|| userText.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if (pwdText.getText().toString() == null || pwdText.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else{
				String name = userText.getText().toString().trim();
				// Finds the first slot that is empty or already holds this name, so logging in
				// again with a saved name reuses its slot. With slots a and b, logging in as b
				// gives i=2 and as c gives i=3.
				int i = 1;
				while (true) {
					String temp = GlobalVarUtil.getApplicationStringValue(context, "user_login_info", "loginName" + i, "");
					if (temp == null || temp.equals("") || temp.equals(name)) {
						break;
					}
					i++;
				}
				GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginName"+i, name);
				// Also saves the name as the last-used login that prefills the form next time;
				// this copy is the untrimmed field text.
				GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginName", userText.getText().toString());
				// The password is kept in the slot and as the last-used password only while
				// remember is on; otherwise both are cleared, so old saved passwords are wiped on
				// the next login.
				if(GlobalVarUtil.getApplicationIntValue(context, "user_login_info", "isRemeberPwd", 0)==1){
					GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd"+i, pwdText.getText().toString());
					GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd", pwdText.getText().toString());
				}else{
					GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd"+i, "");
					GlobalVarUtil.setApplicationStringValue(context, "user_login_info", "loginPwd", "");
				}
				// The account is recorded before the server is asked, so a failed login still adds
				// it to the saved list.
				new LoginThread().execute();
			}
		}else if(id == getResources().getIdentifier("register", "id", getPackageName())){
			// The dialog is dismissed before finish so it does not outlive the activity as it
			// switches to registration.
			alert.dismiss();
			Intent intent = new Intent(YXLoginActivity.this, YXRegisterActivity.class);
			startActivity(intent);
			finish();
		}else if(id == getResources().getIdentifier("check_remeber_pwd", "id", getPackageName())){
			// Flips the stored flag and the icon together, so the icon always matches the value
			// the next login will read.
			if(GlobalVarUtil.getApplicationIntValue(context, "user_login_info", "isRemeberPwd", 0)==1){
				remeberPwd.setBackgroundResource(getResources().getIdentifier("a1_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context, "user_login_info", "isRemeberPwd",0);
			}else{
				remeberPwd.setBackgroundResource(getResources().getIdentifier("a2_23", "drawable", getPackageName()));
				GlobalVarUtil.setApplicationIntValue(context, "user_login_info", "isRemeberPwd",1);
			}
			
		}else if (id == getResources().getIdentifier("btn_select", "id", getPackageName())){
				if (!popupCreated) {
					initWedget();
					popupCreated = true;
				}
				popupWindwShowing();
		}
	}
	/**
	 * Runs one login: shows a non-cancelable spinner, calls Login on a worker thread and handles
	 * the result on the UI thread.
	 */
	class LoginThread extends AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			HttpPostResultVo resultVo = null;
			// The fields are read here on the worker thread, after the account was already saved
			// from them in onClick.
			String UserName = userText.getText().toString().trim();
			String UserPassword = pwdText.getText().toString().trim();

			try {
				resultVo=Login.getInstance().tologin(UserName, UserPassword,context);
				
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				// A NameNotFoundException is turned into an error result, so onPostExecute always
				// gets a result object carrying the exception text.
				resultVo = new HttpPostResultVo(Constant.errorMessage, e1.toString());
			}

			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			if(myDialog!=null){
				if(myDialog.isShowing())
					myDialog.dismiss();
			}
			// Only results with code loadedMessage are parsed as LoginResultVo JSON; any other
			// code shows its content as a toast.
			if (result.getResultCode() == Constant.loadedMessage) {
				Gson gson=new Gson();
				LoginResultVo resultVo=gson.fromJson(result.getResultContent(), LoginResultVo.class);
				// userState "0" shows the server's error message and "1" means success; any other
				// value does nothing, and the dialog stays open.
				if (resultVo.getUserState().equals("0")) {
					Toast.makeText(context, resultVo.geterrorMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (resultVo.getUserState().equals("1")){
					Toast.makeText(context, "用户登录成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("用户名", userText.getText().toString().trim());
					alert.dismiss();
					// The trimmed user name goes to ChangeActivity in the intent, then the
					// activity closes.
					ChangeActivity.getInstance().loginCallback(YXLoginActivity.this.getBaseContext(), intent);
					finish();
				}
			} else {
				Toast.makeText(context, result.getResultContent(), Toast.LENGTH_SHORT)
						.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog=new ProgressDialog(YXLoginActivity.this);
			myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myDialog.setMessage("登录中,请稍候...");
			myDialog.setIndeterminate(false);
			myDialog.setCancelable(false);
			// Shows the spinner unless it is already up; it stays until onPostExecute dismisses
			// it.
			if(myDialog!=null){
				if(!myDialog.isShowing())
					myDialog.show();
			}
			
		}
	}

}
