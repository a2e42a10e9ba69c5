/*
 * Starts an Alipay or WeChat Pay payment for an order through the app's backend and reports the
 * Alipay outcome back. One shared instance keeps the first caller's context, the device id, the
 * app version and the order fields. pay2 or payWithType store those fields and call payAlipay or
 * payWechat, which build a sorted, signed parameter map and ask the backend for payment data over
 * Retrofit. The WeChat branch hands a re-signed PayReq to the WeChat SDK. The Alipay branch runs
 * PayTask on a new thread and passes its raw result through resultHandler to postPayResult, which
 * posts the backend's verdict as an EventBus MessageEvent.
 */
package com.jf.qszy.Util.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.event.MessageEvent;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.PayInfo;
import com.jf.qszy.apimodel.WechatPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayUtil {
	public interface PayCallback{
		void onPayResult(boolean success, String message);
	}
	private PayCallback payCallback;
	private Context context;
	private String imei;//手机imei
	private String appVersion;//app版本
	/**
	 * Starts as "" and only payWithType changes it, so a pay2 call sends the coupon from the last
	 * payWithType call, or "" if there was none.
	 */
	private String couponId = "";

	//接口异步请求参数
	private String orderNo;//支付订单号
	private String spId;
	private String price;//支付价格
	private String orderType;//订单类型

	private static PayUtil instance;
	private PayUtil(Context context){
		this.context=context;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once at construction, so imei and appVersion are fixed for every later payment. An
		// app may not read the device id (Android 10 on), and a form field can't be null: then "".
		try { imei=telephonyManager.getDeviceId(); } catch (SecurityException e) { imei=null; }
		if (imei == null) imei = "";
		appVersion=getAppVersion();
	}

	/**
	 * The context from the first call is kept for the instance's whole life and later ones are
	 * ignored; the Alipay branch casts it to Activity, and resultHandler is created during
	 * construction, so that first call needs an Activity on a thread with a Looper.
	 */
	public static PayUtil getInstance(Context context){

		if (instance==null) {
            instance=new PayUtil(context);
        }
        return instance;
    
	}
	/**
	 * Only the exact stored "paytype" value "ali" goes to Alipay; anything else, including a
	 * missing value, goes to WeChat.
	 */
	public void pay2(String orderNo, String spId, String price, String orderType) {
		this.orderNo = orderNo;
		this.spId = spId;
		this.price = price;
		this.orderType = orderType;
		String payType = SpUtil.getString("paytype");
		if("ali".equals(payType)){
			payAlipay();
		}else{
			payWechat();
		}
	}

	/**
	 * 按指定的支付方式发起支付
	 */
	public void payWithType(String payType,String orderNo, String spId, String price, String orderType,String couponId) {
		// Unlike pay2, the channel comes from the payType argument and couponId is replaced.
		this.couponId = couponId;
		this.orderNo = orderNo;
		this.spId = spId;
		this.price = price;
		this.orderType = orderType;
		if("ali".equals(payType)){
			payAlipay();
		}else{
			payWechat();
		}

	}
	/**
	 * On a success code the returned prepay data launches WeChat Pay; this class posts no
	 * MessageEvent for the WeChat result.
	 */
	private void payWechat() {
		String token = SpUtil.getString("auth_token");
		// A TreeMap keeps keys in alphabetical order, so ApiSigner.sign sees a fixed order; "sign"
		// is added after signing, so it is not itself signed.
		TreeMap<String, String> params = new TreeMap<>();
		params.put("couponId",couponId);
		params.put("orderNo", orderNo);
		params.put("imei", imei);
		params.put("spId", spId);
		params.put("version", appVersion);
		params.put("price", price);
		params.put("type", "android");
		params.put("orderType", orderType);
		params.put("sign", ApiSigner.sign(params, token));

		ApiClient.getInstance(context).getService().unifiedOrderWechatPay("basic " + token, params).enqueue(new Callback<WechatPayInfo>() {
			@Override
			public void onResponse(Call<WechatPayInfo> call, Response<WechatPayInfo> response) {
				// Only a present body whose code equals "A00000" goes on; any other code, an empty
				// body or an HTTP error ends at the toast.
				if(response!=null&&response.body()!=null&&"A00000".equals(response.body().getCode())){
					WechatPayInfo.DataBean data=response.body().getData();
					IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
					api.registerApp("YOUR_WECHAT_APP_ID");
					PayReq req = new PayReq();
					req.appId = data.getAppid();
					req.partnerId = data.getMch_id();
					req.prepayId = data.getPrepay_id();
					req.packageValue = "Sign=WXPay";
					req.nonceStr= data.getNonce_str();

					req.timeStamp= getTimestamp();
					// The request is re-signed on the device: the six keys sort as appid,
					// noncestr, package, partnerid, prepayid, timestamp, and signNoToken signs
					// them without the auth token, so any change to a req field after this point
					// would need a new sign.
					TreeMap<String, String> params = new TreeMap<>();
					params.put("appid", req.appId);
					params.put("noncestr", req.nonceStr);
					params.put("package", req.packageValue);
					params.put("partnerid", req.partnerId);
					params.put("prepayid", req.prepayId);
					params.put("timestamp", req.timeStamp);
					req.sign = ApiSigner.signNoToken(params, null);
					api.sendReq(req);
				}else{
					Toast.makeText(context, "微信支付失败,请重新支付,或换支付宝支付", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Call<WechatPayInfo> call, Throwable t) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void payAlipay() {
		String token = SpUtil.getString("auth_token");
		TreeMap<String, String> params = new TreeMap<>();
		params.put("couponId",couponId);
		params.put("orderNo", orderNo);
		params.put("imei", imei);
		params.put("spId", spId);
		params.put("version", appVersion);
		params.put("price", price);
		params.put("orderType", orderType);
		params.put("sign", ApiSigner.sign(params, token));

		ApiClient.getInstance(context).getService().getAlipayPayInfo("basic " + token, params).enqueue(new Callback<PayInfo>() {
			@Override
			public void onResponse(Call<PayInfo> call, Response<PayInfo> response) {
				if(response!=null&&response.body()!=null&&"A00000".equals(response.body().getCode())){
					PayInfo.DataBean data = response.body().getData();
					//支付宝
					String sign = data.getSign();
					final String orderInfo = buildAlipayOrderInfo(data);
					try {
						// The backend sign is URL-encoded as UTF-8 before being quoted; if
						// encoding throws, the raw sign is used.
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Final form: the order fields, then &sign="<encoded sign>", then
					// &sign_type="RSA".
					final String orderInfo2 = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

					final Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask((Activity) context);
							// 调用支付宝支付接口
							String result = alipay.pay(orderInfo2, true);

							Message msg = new Message();
							msg.what = MSG_PAY_RESULT;
							msg.obj = result;
							resultHandler.sendMessage(msg);
						}
					};
					// 在子线程中调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}else{
					Toast.makeText(context, "支付宝支付失败,请重新支付,或换微信支付", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Call<PayInfo> call, Throwable t) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Built with the no-argument Handler constructor during construction, so it runs on the Looper
	 * of the thread that first called getInstance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT: {
				// PayResult splits the raw Alipay string into result, status and memo, which reach
				// the backend unchanged; this code does not judge the status.
				PayResult payResult = new PayResult((String) msg.obj);
				String result = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				String memo = payResult.getMemo();
				postPayResult(result,resultStatus,memo);
			}
			default:
				break;
			}
		};
	};

	/**
	 * 向app后台发送支付完结后的结果
	 */
	private void postPayResult(String result, String resultStatus,String memo) {
		// The backend decides the outcome: code "A00000" posts MessageEvent 0, any other code
		// posts 1, each with the backend message or "" when it is null or empty; a response
		// without a body posts nothing, and a network failure posts 1.
		String token = SpUtil.getString("auth_token");
		TreeMap<String, String> params = new TreeMap<>();
		params.put("memo", memo);
		params.put("result", result);
		params.put("resultStatus", resultStatus);
		params.put("sign", ApiSigner.sign(params, token));
		ApiClient.getInstance(context).getService().checkPaidResult("basic " + token, params).enqueue(new Callback<Code>() {
			@Override
			public void onResponse(Call<Code> call, Response<Code> response) {
				if(response!=null&&response.body()!=null){
					Code code = response.body();
					String msg = code.getMsg();
					if("A00000".equals(code.getCode())){
						//支付成功
						EventBus.getDefault().post(new MessageEvent(0,TextUtils.isEmpty(msg)?"":msg));
					}else{
						//支付失败
						EventBus.getDefault().post(new MessageEvent(1,TextUtils.isEmpty(msg)?"":msg));
					}
				}
			}
			@Override
			public void onFailure(Call<Code> call, Throwable t) {
				//网络异常
				EventBus.getDefault().post(new MessageEvent(1,"网络异常,支付失败"));
			}
		});
	}

	/**
	 * Every value is wrapped in double quotes and the pairs are joined with &, e.g.
	 * partner="P"&seller_id="S"…, followed by three constant pairs.
	 */
	private String buildAlipayOrderInfo(PayInfo.DataBean bean) {

		String orderInfo = "partner=" + "\"" + bean.getPartner() + "\"";
		orderInfo += "&seller_id=" + "\"" + bean.getSeller_id() + "\"";
		orderInfo += "&out_trade_no=" + "\"" + bean.getOut_trade_no() + "\"";
		orderInfo += "&subject=" + "\"" + bean.getSubject() + "\"";
		orderInfo += "&body=" + "\"" + bean.getBody() + "\"";
		orderInfo += "&total_fee=" + "\"" + bean.getTotal_fee() + "\"";
		orderInfo += "&notify_url=" + "\"" + bean.getNotify_url() + "\"";
		// 接口名称， 固定设置为mobile.securitypay.pay
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定设置为utf-8
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/**
	 * Called once from the constructor, so every payment sends the version read then.
	 */
	public String getAppVersion(){
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
	}

	// 支付宝
	private static final int MSG_PAY_RESULT = 1;

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Whole seconds since the epoch: 1500000000500 ms gives "1500000000".
	 */
	private String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
