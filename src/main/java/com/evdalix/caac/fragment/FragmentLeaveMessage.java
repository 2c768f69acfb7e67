/*
 * Shows a leave-a-message form with an image captcha, and submits it through a presenter that
 * reports back through the ImageCodeView callbacks. When the view is created, the fields are
 * bound, the first message type is selected and a captcha is requested. Tapping the captcha image
 * requests another, and codeRequesting blocks repeats until a result or clearInput arrives. A
 * captcha response supplies the bitmap and the session id that goes into the request parameter.
 * The menu's done action runs validateForm, which copies the entered values into that parameter,
 * and only then hands it to the presenter.
 */
package com.evdalix.caac.fragment;

import codec.base64.Base64Decoder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.helpers.NetworkUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.LeaveMessageActivity;
import com.evdalix.caac.bean.ImageCode;
import com.evdalix.caac.bean.LeaveMessageRequestParasmeter;
import com.evdalix.caac.presenter.ImageCodePresenterImpl;
import com.evdalix.caac.presenter.JsonRequestPresenter;
import com.evdalix.caac.view.ImageCodeView;

import java.io.IOException;

public class FragmentLeaveMessage extends BaseFragment implements View.OnClickListener, ImageCodeView {
	/**
	 * Inflated once and reused; it stays null while no network is available.
	 */
	private View rootView;
	private EditText nameEdit, companyEdit,phoneEdit, codeEdit, emailEdit, contentEdit;
	private RadioButton consultRadio, suggestRadio, commentRadio;
	private ImageView codeImage;
	/**
	 * Receives the captcha session id from showImageCode and the form values from validateForm,
	 * and both are set before a submission is sent.
	 */
	private LeaveMessageRequestParasmeter requestParameter;
	private ImageCode imageCode;
	JsonRequestPresenter presenter;
	/**
	 * True while a captcha request is in flight, so repeated taps on the image do not start
	 * duplicate requests.
	 */
	private boolean codeRequesting;
	private CheckBox openInfoCheckBox;
	private String userName;
	private String contactPhone ;
	private String verifyCode;
	private String emailAddress ;
	/**
	 * Holds "0", "1" or "2", as set by the radio listener; it gets its first value from the
	 * default selection in initViews.
	 */
	private String messageType ;
	
	private String workUnit;
	private String content;
	private String openInfo;
	
	
	
	/** 留言提交成功后的回调，默认不做处理 */
	public void sendLeaveMessage(String verifyCode, String workUnit,
			String content, String emailAddress, String webUserName,
			String contactPhone, String imageSessionId, String messageType ) {
	}

	/**
	 * Stores the captcha response delivered to showImageCode.
	 */
	public void setImageCode(ImageCode result) {
		imageCode = result;
	}
	/**
	 * Maps the checked radio button to a message type code: consult gives "0", suggest "1" and
	 * comment "2". Only checked events count, so the uncheck event of the previously selected
	 * button does not overwrite the new value.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.leave_message_consult:
					messageType = "0";
					break;
				case R.id.leave_message_suggest:
					messageType = "1";
					break;
				case R.id.leave_message_comment:
					messageType = "2";
					break;

				default:
					break;
				}
			}
		}};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.menu_leave_message, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
		 // Submission happens only when every field passes, and the request is sent in both JSON
		 // and map form, built from the same parameter object.
		 if(id==R.id.action_done){
			 if(validateForm()){
				 presenter.loadWithParams(requestParameter.convertToJSONObject(), requestParameter.convertTOMap());
			 }
		 }
		return super.onOptionsItemSelected(item);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no network the layout is not inflated and null is returned; because rootView stays
		// null, a later call tries again.
		if (rootView == null&&NetworkUtil.isNetworkAvailable(context)){
			rootView = inflater.inflate(R.layout.fragment_leave_message, container, false);
			initViews(rootView);
			initData();
		}
		return rootView;
	}

	@Override
	protected void initViews(View view) {
		
		nameEdit = (EditText) view.findViewById(R.id.leave_message_name);
		companyEdit = (EditText) view.findViewById(R.id.leave_message_company);
		phoneEdit = (EditText) view.findViewById(R.id.leave_message_phone);
		codeEdit = (EditText) view.findViewById(R.id.leave_message_code);
		emailEdit = (EditText) view.findViewById(R.id.leave_message_email);
		contentEdit = (EditText) view.findViewById(R.id.leave_message_content);
		consultRadio=(RadioButton)view.findViewById(R.id.leave_message_consult);
		suggestRadio=(RadioButton)view.findViewById(R.id.leave_message_suggest);
		commentRadio=(RadioButton)view.findViewById(R.id.leave_message_comment);
		codeImage=(ImageView)view.findViewById(R.id.code_image);
		openInfoCheckBox = (CheckBox) view.findViewById(R.id.leave_message_fbgrxx);
		
		codeImage.setOnClickListener(this);
		consultRadio.setOnCheckedChangeListener(checkedChangeListener);
		suggestRadio.setOnCheckedChangeListener(checkedChangeListener);
		commentRadio.setOnCheckedChangeListener(checkedChangeListener);
		
		// Must come after the listeners are registered, so the callback fires and sets messageType
		// to "0"; otherwise the type check in validateForm would reject the form.
		consultRadio.setChecked(true);
		
		view.findViewById(R.id.leave_message_phone_btn_send_code).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		requestParameter=new LeaveMessageRequestParasmeter();
		// The fragment is passed in as the view, so captcha and request results come back through
		// the ImageCodeView methods below.
		presenter=new ImageCodePresenterImpl(context, requestQueue,this, gson);
		loadImageCode();
	}
	
	/**
	 * Checks the fields in screen order and returns false at the first failure after a toast, so
	 * each attempt reports only one problem. The values are kept in fields for the later
	 * sendLeaveMessage call, and requestParameter is written only after every check passes.
	 */
	private boolean validateForm(){
		boolean validateResult=false;
		userName = LogUtil.getText(nameEdit);
		if (TextUtils.isEmpty(userName)) {
			LogUtil.showToast(context, "姓名不能为空，请填写！");
			return validateResult;
		}
		
		workUnit = LogUtil.getText(companyEdit);
		if (TextUtils.isEmpty(workUnit)) {
			LogUtil.showToast(context, "单位不能为空，请填写！");
			return validateResult;
		}
		
		contactPhone = LogUtil.getText(phoneEdit);
		// Applies the helper's phone-number rule instead of a plain emptiness check.
		if (!LogUtil.isPhoneNumber(contactPhone)) {
			LogUtil.showToast(context, "请输入正确的手机号！");
			return validateResult;
		}
		
		verifyCode = LogUtil.getText(codeEdit);
		if (TextUtils.isEmpty(verifyCode)) {
			LogUtil.showToast(context, "请输入验证码！");
			return validateResult;
		}
		
		
		emailAddress = LogUtil.getText(emailEdit);
		if (TextUtils.isEmpty(emailAddress)) {
			LogUtil.showToast(context, "请输入Email！");
			return validateResult;
		}
		
		if (TextUtils.isEmpty(messageType)) {
			LogUtil.showToast(context, "请选择类型！");
			return validateResult;
		}
		
		
		// Making the info public is optional: an unchecked box sends null rather than "0".
		if (openInfoCheckBox.isChecked()) {
			openInfo = "1";
		}else {
			openInfo = null ;
		}
		
		content = LogUtil.getText(contentEdit);
		if (TextUtils.isEmpty(content)) {
			LogUtil.showToast(context, "请输入内容！");
			return validateResult;
		}
		
		// Length limit on the content: 140 characters pass and 141 are rejected.
		if (content.length() > 140) {
			LogUtil.showToast(context, "内容过长！");
			return validateResult;
		}
		
		requestParameter.setGname(userName); //姓名
		requestParameter.setWorkUnit(workUnit);//单位
		requestParameter.setContactPhone(contactPhone); //手机
		requestParameter.setMessageType(messageType); //留言意见建议类型id
		requestParameter.setVeriCode(verifyCode); //验证码
		requestParameter.setOpenInfo(openInfo); //公开信息
		requestParameter.setEmailAddress(emailAddress); //email
		requestParameter.setInfoMess(content);
			
			validateResult=true;
		
		return validateResult;
	}
	
	/**
	 * Sets the flag before calling load, so a tap during the request is ignored; showImageCode and
	 * clearInput reset it.
	 */
	private void loadImageCode(){
		if (!codeRequesting) {
			codeRequesting=true;
			presenter.load();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_image:
			loadImageCode();
			break;
		}
	}
	
	/**
	 * The confirm button dismisses the dialog and then starts LeaveMessageActivity through the
	 * helper.
	 */
	private void showSuccessDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.leave_message_success)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentHelper.startActivity(activity, LeaveMessageActivity.class);
					}
				}).create();
		alertDialog.show();
	}
	
	/**
	 * Shows the success dialog, then passes the values captured by the last validateForm, together
	 * with the stored captcha session id, to the sendLeaveMessage hook.
	 */
	@Override		
	public void refreshImageCode() {
		
		showSuccessDialog();

		this.sendLeaveMessage(verifyCode, workUnit, content,emailAddress, userName, contactPhone, requestParameter.getImageSessionId(), messageType);

	}

	/**
	 * Reuses the toast in openUrl, which falls back to a fixed text when the message is empty.
	 */
	@Override
	public void showCodeError(String message) {
		openUrl(message);
	}

	/**
	 * Resets the request flag first, so a failed or empty response still allows another tap. The
	 * session id is stored before decoding, so it is kept even if the Base64 decode throws; in
	 * that case the old image stays on screen.
	 */
	@Override
	public void showImageCode(ImageCode result) {
		codeRequesting=false;
		if (result!=null&&!TextUtils.isEmpty(result.getImage())) {
			 
			this.setImageCode(result);
			requestParameter.setImageSessionId(result.getImageSession());
			try {
				Bitmap bitmap =null;
				byte[] imageBytes = new Base64Decoder().decode(result.getImage());
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length);
				codeImage.setImageBitmap(bitmap);			
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
	}

	/**
	 * Only releases the request guard; the form fields are left as entered.
	 */
	@Override
	public void clearInput() {
		codeRequesting=false;
	}

	@Override
	public void openUrl(String message) {
		LogUtil.showToast(context, TextUtils.isEmpty(message)?"网络有误!":message);
	}

	@Override
	public void hideLoading() {
		showProgressDialog();
	}

	@Override
	public void showLoading() {
		dismissProgressDialog();
	}

}
