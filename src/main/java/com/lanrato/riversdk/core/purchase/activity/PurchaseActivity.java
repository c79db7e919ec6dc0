/*
 * Builds the purchase view by reflection from the class named in the IVIEW_CLASS_PATH extra. It
 * calls its (Activity, Bundle) constructor with this activity and the intent's extras, shows the
 * view as the content, and then calls its onCreate.
 */
package com.lanrato.riversdk.core.purchase.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.view.PurchaseView;

import sdk.factory.ObjectFactory;

/**
 * Hosts the purchase view named by the IVIEW_CLASS_PATH extra.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras passed here also carry PURCHASE_INFO, which startGooglePlayPurchase puts in,
        // so the view can read the purchase from its Bundle.
        PurchaseView view = (PurchaseView) ObjectFactory.createInstance(getIntent().getStringExtra("IVIEW_CLASS_PATH"),
                new Class<?>[]{Activity.class, Bundle.class}, new Object[]{this, getIntent().getExtras()});
        setContentView(view);
        // onCreate runs after setContentView, so the view is already attached to the activity.
        view.onCreate(this);
    }
}
