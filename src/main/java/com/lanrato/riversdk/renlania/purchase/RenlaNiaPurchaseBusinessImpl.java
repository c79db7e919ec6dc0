/*
 * Runs the RenlaNia in-app purchase. purchase() starts an async third-party payment status
 * request, then routes: an unbound guest goes through bindUserAndPurchase, which calls purchase()
 * again once bound or shows an upgrade dialog; everyone else gets the payment choice dialog or
 * goes straight to Google Play. Order ID, delivery and delivery parameters are passed to
 * purchaseRequest, a PurchaseRequestUtils built in the constructor on the shared dataProvider.
 * Results and failures reach the caller through the SDKCallback.
 */
package com.lanrato.riversdk.renlania.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.view.UpdateDialog;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseErrorReporter;
import com.lanrato.riversdk.core.purchase.callback.ThirdPaymentCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.business.BusinessCallUtil;
import com.lanrato.riversdk.renlania.business.RenlaNiaWebViewUtil;
import com.lanrato.riversdk.renlania.constant.RenlaNiaConfig;
import com.lanrato.riversdk.renlania.purchase.view.RenlaNiaThirdPaymentDialog;

import java.util.Map;

import org.json.JSONObject;

import sdk.business.BusinessTag;

/**
 * RenlaNia purchase flow. Unbound guests get a bind check first. Then the user either chooses
 * between third-party and Google Play payment or goes straight to Google Play.
 */
@BusinessTag
public class RenlaNiaPurchaseBusinessImpl extends BasePurchaseBusiness {

	/**
	 * @Fields LOG_TAG:日志的tag
	 */
	private static final String LOG_TAG = "RenlaNiaPurchaseBusiImpl";
	
	public RenlaNiaPurchaseBusinessImpl() {
		// Every request method below goes through purchaseRequest, so it must be set here before
		// any call.
		purchaseRequest = new PurchaseRequestUtils(dataProvider);
	}
	
	@Override
	public void contactCS(Activity activity) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "contactCS activity=" + activity);
		// Customer service here means the FAQ web page, built with no extra parameters.
		RenlaNiaWebViewUtil.openWebView(activity,
				RenlaNiaWebViewUtil.buildUrl(activity, WebViewUtil.WebType.FAQ, null));
	}

	/**
	 * Both buttons end the purchase with code -1 and the cancel text. Confirm also opens the
	 * UPDATE web page, so the caller's callback returns before the upgrade page is used.
	 */
	private void showUpgradeDialog(final Activity activity, 
			final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "showUpgradeDialog activity=" + activity
				+ " purchaseInfo=" + purchaseInfo + " callback=" + callback);
		String cancelInfo = activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_cancel_text"));
		String approveInfo = activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_confirm_text"));
		String toastInfo = activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_toast_upgrade_info"));
		
		ConfirmDialogCallback listener = new ConfirmDialogCallback() {

			@Override
			public void onConfirm() {
				// Failure is reported first, then the update page opens.
				callbackFailure(-1, cancelInfo, callback);
				//打开升级界面
				RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.UPDATE, null);
			}

			@Override
			public void onCancel() {
				purchaseFailure(purchaseInfo, -1, cancelInfo, callback);

			}

		};
		new UpdateDialog.Builder().setCancelText(cancelInfo).setComfirmText(approveInfo)
		.setContent(toastInfo).setOnBtnClickListener(listener).build(activity).show();
	}
	
	/**
	 * Queries the server for the user's bind status and turns the answer into continue, upgrade
	 * prompt or failure.
	 */
	private void bindUserAndPurchase(final Activity activity, 
			final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "handleUserUpgrade activity=" + activity 
				+ " purchaseInfo=" + purchaseInfo + " callback=" + callback);
		//获取用户绑定的相应信息
		BusinessCallUtil.getUserBindStatus(activity, new ResultCallback<JSONObject>() {
			
			@Override
			public void onFailure(int resultCode, String message) {
				LogHelper.w(LOG_TAG, "sqSDKInAppPurchase bind failed!");
				// Code 90001 is treated as "not bound": the local flag is cleared and the user is
				// asked to upgrade. Any other failure code ends the purchase.
				if(resultCode == 90001){
					UserInformation.getInstance().setBind(false);
					//提示升级内容,跳转
					showUpgradeDialog(activity, purchaseInfo, callback);
				}else{
					purchaseFailure(purchaseInfo, resultCode, message, callback);
				}
				
			}
			
			@Override
			public void onError(int errorCode, String message) {
				LogHelper.e(LOG_TAG, "sqSDKInAppPurchase request user bind info fail! net error=" + message);
				// Network or request errors end the purchase with the error code and message
				// unchanged.
				purchaseFailure(purchaseInfo,errorCode, message, callback);
			}
			
			@Override
			public void onSuccess(int status, JSONObject msgContent) {
				LogHelper.i(LOG_TAG, "sqSDKInAppPurchase bind success!");
				// The bind flag must be set before purchase() is called again; otherwise the guest
				// check there would send the flow back here in a loop.
				UserInformation.getInstance().setBind(true);
				// optString returns an empty string when BINDING_USER is absent.
				UserInformation.getInstance().setBindingUser(msgContent.optString("BINDING_USER"));
				// Re-enters purchase(), which runs trackPurchase and getThirdPaymentStatus a
				// second time for the same purchase.
				purchase(activity, purchaseInfo, callback);
				
			} 
		});
	}
	
 	/**
	 * 游客未绑定时先查询绑定状态，否则选择充值方式或直接走Google内购
	 */
	@Override
	public void purchase(final Activity activity,
			final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "purchase activity=" + activity + " purchaseInfo="
				+ purchaseInfo + " callback=" + callback);
		// Tracking and the status request run on every entry, including the second entry after a
		// bind check.
		trackPurchase(activity, purchaseInfo);
		//获取支持的充值方式
		getThirdPaymentStatus(activity, purchaseInfo);
		
		//判断游客是否需要提示升级
		if(UserInformation.getInstance().getUserType() == UserType.ANYNOMOUS_TYPE && !UserInformation.getInstance().isBind()){
			LogHelper.i(LOG_TAG, "sqSDKInAppPurchase userType:" + UserInformation.getInstance().getUserType() + 
					" isBind:" + UserInformation.getInstance().isBind());
			// Marks the need to bind before the async bind check starts.
			dataProvider.setNeedBind(activity, true);
			bindUserAndPurchase(activity, purchaseInfo, callback);
			// The bind check continues the flow by itself, so the routing below must not run now.
			return;
		}
		
		//获取发布平台信息
		final String publishPlatform = SDKInformation.getInstance().getConfigData().getStringData("RiverSDK.PublishPlatform", "googlePlay");
		final boolean connectedGP = dataProvider.isGooglePlayConnected(activity);
		// A direct purchase always goes to Google Play. Otherwise the choice dialog appears when
		// Google Play is connected or the platform is not "googlePlay". Example: platform
		// "googlePlay" with Google Play not connected gives Google Play billing; platform "other"
		// with it not connected gives the dialog.
		if(!isDirectPurchase(purchaseInfo) && (connectedGP || !"googlePlay".equals(publishPlatform) ) ){
			LogHelper.i(LOG_TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
			//支持多种充值方式,需要选择充值方式
			showChooseRechargeModeDialog(activity, purchaseInfo, callback);
		}else{
			//否则就是默认的Google内购
			startGooglePlayPurchase(activity, purchaseInfo);
		}
		
	}
	
	/**
	 * 根据接口获取支持的充值方式<br>
	 * 
	 * @param activity
	 * @param purchaseInfo
	 */
	@Override
	public void getThirdPaymentStatus(final Activity activity,
			final PurchaseInfo purchaseInfo) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo);
		// The result is only stored in dataProvider; purchase() does not wait for it. Any
		// non-success outcome leaves third-party payment disabled.
		purchaseRequest.getThirdPaymentStatus(activity, purchaseInfo, new ResultCallback<JSONObject>() {

			@Override
			public void onError(int errorCode, String message) {
				//请求失败，默认不支持
                dataProvider.setThirdPaymentEnabled(activity,
                        false);
				// Only errors are reported; a plain failure just disables the option.
				PurchaseErrorReporter.report(purchaseInfo, errorCode, message);
			}
			
			@Override
			public void onFailure(int resultCode, String message) {
				//请求失败，默认不支持
                dataProvider.setThirdPaymentEnabled(activity,
                        false);
			}
			
			// Any success enables third-party payment; status and msgContent are not read.
			@Override
			public void onSuccess(int status, JSONObject msgContent) {
				//请求成功，预缓存
                dataProvider.setThirdPaymentEnabled(activity, true);
			}
		});
	}

	/**
	 * Shows the three-way payment dialog and maps each choice onto the purchase flow.
	 */
	@Override
	public void showChooseRechargeModeDialog(final Activity activity,
			final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity 
				+ " purchaseInfo=" + purchaseInfo + " callback=" + callback);
	    ThirdPaymentCallback callBack = new ThirdPaymentCallback() {
			
			@Override
			public void onThridPayment() {
				String closeMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_thrid_payment_close"));
				// Choosing third-party payment ends this purchase with code 20070 and a close
				// message before the RECHARGE web page opens, so the payment continues outside
				// this callback.
				callbackFailure(20070, closeMsg, callback);

				RenlaNiaWebViewUtil.openWebView(activity,
						WebViewUtil.WebType.RECHARGE, null);
			}
			
			@Override
			public void onGooglePlayPayment() {
				// Same Google Play path that purchase() takes when no choice is offered.
				startGooglePlayPurchase(activity, purchaseInfo);
			}
			
			@Override
			public void onCancel() {
		        String cancelMsg = activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_cancel_text"));
				// Closing the dialog fails the purchase with code -1 and the cancel text.
				purchaseFailure(purchaseInfo, -1, cancelMsg, callback);
			}
		};

		RenlaNiaThirdPaymentDialog dlg = new RenlaNiaThirdPaymentDialog(activity, callBack);
		dlg.show();
	}

	@Override
	public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
	        Bundle ext, PurchaseListener<OrderInfo> callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo 
				+ " productDetails=" + productDetails + " ext=" + ext + " listener=" + callback);
		// OrderIdCallback also receives the purchase and product details along with the listener.
		purchaseRequest.getSDKOrderId(activity, purchaseInfo, productDetails, ext,
				new OrderIdCallback(purchaseInfo, productDetails, callback));
	}
	
	@Override
	public void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
	        Bundle ext, PurchaseListener<DeliverResult> callback) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "deliver activity=" + activity + " purchaseInfo=" + purchaseInfo 
				+ " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + callback);
		// The listener is wrapped in a DeliverCallback before the delivery request is sent.
		purchaseRequest.deliver(activity, purchaseInfo, storePurchaseData, ext,
				new DeliverCallback(callback));
	}

	@Override
	public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo,
	        StorePurchaseData purchaseData, Bundle ext) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + purchaseData +
				" ext=" + ext);
		return purchaseRequest.getDeliverParams(purchaseInfo, purchaseData, ext);
	}

	@Override
	public String getDeliverURL(PlatformInfo.Platform platform) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getDeliverURL platform=" + platform);
		return purchaseRequest.getDeliverURL(platform);
	}

	@Override
	public Map<String, String> getDeliverParamsByOrder(OrderInfo orderInfo,
			StorePurchaseData purchaseData) {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getDeliverParams orderInfo=" + orderInfo +" storePurchaseData=" + purchaseData);
		// Converts the stored order back into PurchaseInfo and passes no extras, so ext is null in
		// getDeliverParams.
		return getDeliverParams(toPurchaseInfo(orderInfo), purchaseData, null);
	}

	@Override
	public String getPurchaseViewClassPath() {
		LogHelper.d("RenlaNiaPurchaseBusinessImpl", "getPurchaseViewClassPath");
		// Lets the base class create the purchase view by this class name.
		return RenlaNiaConfig.PURCHASE_VIEW_CLASS;
	}
	
}
