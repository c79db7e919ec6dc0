/*
 * Purchase screen created by its class name from RenlaNiaConfig.PURCHASE_VIEW_CLASS. onCreate
 * inflates a Google Pay loading layout into this view, animates its loading image and then starts
 * the purchase through the PurchaseView base class.
 */
package com.lanrato.riversdk.renlania.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;

import sdk.factory.FactoryTag;

/**
 * 封装充值显示View
 **/
@FactoryTag
public class RenlaNiaPurchaseView extends PurchaseView {
	
	public final static String TAG = "RenlaNiaPurchaseView";
	/**
	 * @param activity 
	 * @param extra
	 */
	public RenlaNiaPurchaseView(Activity activity, Bundle extra) {
		super(activity, extra);
	}

	private void initView(Activity context) {

		// Inflates straight into this view, which is the parent.
		FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "c1_sdk_activity_googlepay"), this);
		ImageView imgIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context,
				"pay_loading_image"));
		// The layout must contain pay_loading_image, or the animation gets a null view.
		showAnim(imgIcon);

	}

	@Override
	public void onCreate(Activity context) {
		super.onCreate(context);
		
		// Built before purchase() so the loading animation shows while the purchase runs.
		initView(context);
		purchase(context);
		
	} 

}
