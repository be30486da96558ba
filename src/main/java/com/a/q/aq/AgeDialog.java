/*
 * Asks for the user's birth date before a Google Play purchase and checks it with the server. The
 * date picker stores the chosen date as a yyyyMMdd string. The confirm button posts the app id,
 * role id, user id and that string. Only result code 2000 closes the dialog and starts payment
 * with the params given at construction. Other codes show a toast and leave the dialog open. The
 * cancel button and the back key close it and report a payment failure instead.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.view.AQProgressDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AgeDialog extends BaseAgeDialog {
	AQPayParams param;
	/**
	 * Empty until a date is picked, and the confirm button refuses to submit while it is empty;
	 * holds yyyyMMdd, e.g. "19800105".
	 */
	String birthParam;
	private final static String TAG = AgeDialog.class.getSimpleName();
	private Button btnCheck;
	private Button btnAgeCancle;
	private Button btnAgeAck;
	private TextView tvBirthday;

	/**
	 * These three keep the last picked date so the picker reopens on it; checkYear 0 means nothing
	 * has been picked yet.
	 */
	private int checkYear;//用户选择的年
	private int checkMonthOfYear;//用户选择的月（0-11）
	private int checkDayOfMonth;//用户选择的日

	public AgeDialog(Activity activity,AQPayParams param) {
		super(activity);
		this.param = param;
	}

	protected int getLayoutId() {
		return AQUniR.getLayoutId(mContext, "dialog_age_main");
	}

	protected void initView() {
		progressDialog = new AQProgressDialog(mContext, AQUniR.getStyleId("AQProgressDialog"));
		tvBirthday = rootView.findViewById(AQUniR.getViewID(mContext,"tvBirthdayTime"));
		btnCheck = rootView.findViewById(AQUniR.getViewID(mContext,"btnCheckBirthday"));
		btnAgeCancle = rootView.findViewById(AQUniR.getViewID(mContext,"btnAgeCancle"));
		btnAgeAck = rootView.findViewById(AQUniR.getViewID(mContext,"btnAgeAck"));

		btnCheck.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				int styleId = AQUniR.getStyleId(mContext,"AgeDatePickerDialogStyle");
				//弹出日期选择对话框
				showDatePickerDialog(mContext,styleId, Calendar.getInstance(Locale.getDefault()));
			}
		});
		btnAgeCancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				cancel();
				//用户取消提交生日 不再走支付,但是需要走fail逻辑
				GooglePlaySDK.getInstance().onGooglePayFail("cancel input birthday");
			}
		});
		btnAgeAck.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Stops here when no date has been picked, so a request is never sent without the
				// birthday parameter.
				if(TextUtils.isEmpty(birthParam)) {
					Toast.makeText(mContext, "生年月日を選んでください！", Toast.LENGTH_SHORT).show();
					return;
				}

				ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();
				String roleId = "";
				// If there is no extra role data, the role id goes out as an empty string.
				if(reloInfoData != null){
					roleId = reloInfoData.getRoleID();
				}
				AQRequestBean aqRequestBean = new AQRequestBean();
				aqRequestBean.addParam("a", AQSDK.getInstance().getSDKAppID());
				aqRequestBean.addParam("c", roleId);
				aqRequestBean.addParam("b", AQClient.getUserId());
				aqRequestBean.addParam("d", birthParam);
				aqRequestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/s/1");

				//提交生日到服务器校验年龄
				new AQHttpAsyncTask<JSONObject>(mContext, true, true) {
					@Override
					protected void onPostExecute(JSONObject jsonObject) {
						super.onPostExecute(jsonObject);
						// A null response means the request failed; the dialog stays open so the
						// user can confirm again.
						if (jsonObject == null) {
							Toast.makeText(mContext, "通信エラー", Toast.LENGTH_LONG).show();
							return;
						}
						int resultCode = jsonObject.optInt("resultCode", -1);

						//resultCode错误码列表 服务器如果返回其他错误码 提示内部错误联系客服
						//2000 成功 2050 年龄格式错误 2052 参数缺失
						if(resultCode == 2000) {
							// Only on success is the dialog closed before payment is started with
							// the params stored at construction.
							AgeDialog.this.cancel();
							//成功 走原来流程
							GooglePlaySDK.getInstance().pay(param);
						} else if(resultCode == 2050) {
							Toast.makeText(mContext, "年齢様式エラー", Toast.LENGTH_LONG).show();
						} else if(resultCode == 2052) {
							Toast.makeText(mContext, "パラメータ欠損", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "内部エラー、問い合わせに連絡してください", Toast.LENGTH_LONG).show();
						}
					}
				}.execute(aqRequestBean);
			}
		});
	}

	public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar){
		//checkYear为0，表示是首次弹出日历，还未选择日期，则给一个初始值
		if(checkYear<=0){
			checkYear = 1980;
			checkMonthOfYear = 0;
			checkDayOfMonth = 1;
		}

		DatePickerDialog dialog = new DatePickerDialog(activity, themeResId,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
						AQLogUtil.iT(TAG, "您选择了：" + year+ "年" +
								(monthOfYear+1) + "月" + dayOfMonth + "日");
						checkYear = year;
						checkMonthOfYear = monthOfYear;
						checkDayOfMonth = dayOfMonth;
						//发送给SDK后台的参数
						birthParam = ""+year;
						// The picker's month is 0-based, so 1 is added, and month and day are
						// padded to two digits, e.g. 1995, monthOfYear 8, day 3 gives "19950903"
						// and the label "1995年9月3日".
						int tmpMonth = (monthOfYear+1);
						if(tmpMonth < 10) {
							birthParam += "0"+(monthOfYear+1);
						} else {
							birthParam += "" + (monthOfYear+1);
						}
						if(dayOfMonth < 10) {
							birthParam += "0"+dayOfMonth;
						} else {
							birthParam += "" + dayOfMonth;
						}
						AQLogUtil.iT(TAG, "birthParam="+birthParam);

						String text = year + "年" + tmpMonth + "月" + dayOfMonth + "日";
						tvBirthday.setText(text);
					}
				},
				checkYear, checkMonthOfYear, checkDayOfMonth);
		//最大日期不超过当前时间
		DatePicker datePicker = dialog.getDatePicker();
		// The max date comes from the calendar argument; initView passes the current time, so
		// future dates cannot be chosen.
		datePicker.setMaxDate(calendar.getTimeInMillis());
		dialog.show();
	}
	//关闭对话框
	@Override
	public void onBackPressed() {
		// Closing by back key ends the pay flow like the cancel button, with a failure report.
		this.dismiss();
		GooglePlaySDK.getInstance().onGooglePayFail("关闭提交生日界面");
	}
}
