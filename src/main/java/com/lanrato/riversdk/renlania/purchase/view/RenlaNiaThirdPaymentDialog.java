/*
 * Modal dialog offering Google Play or RenlaNia payment, with a close icon. Each click dismisses
 * the dialog, then calls the matching ThirdPaymentCallback method. The back key and outside taps
 * cannot cancel it, so onCancel is fired only by the close icon.
 */
package com.lanrato.riversdk.renlania.purchase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.callback.ThirdPaymentCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

public class RenlaNiaThirdPaymentDialog extends BaseDialog implements View.OnClickListener{
    private Context context;
    private ThirdPaymentCallback callback;

    private ImageView closeView;
    private View googlePlayView;
    private View renlaNiaView;

    public RenlaNiaThirdPaymentDialog(Context context, ThirdPaymentCallback callback) {
        // Uses the c1_sdk_dialog_style theme found by name through ResourceUtils.
        super(context, ResourceUtils.getStyleId(context, "c1_sdk_dialog_style"));
        this.context = context;
        this.callback = callback;
        initView();
        // Together with the next line, this forces the user to pick one of the three views.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    private void initView() {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(
                context, "c1_sdk_dialog_thirdpayment"), null);
        setContentView(view);
        // The layout must define ivClose, layoutGp and layoutRenlaNia. A missing id leaves the field
        // null and the listener setup below throws.
        closeView = (ImageView) view.findViewById(ResourceUtils.getResourceId(context,"ivClose"));
        googlePlayView = view.findViewById(ResourceUtils.getResourceId(context,"layoutGp"));
        renlaNiaView = view.findViewById(ResourceUtils.getResourceId(context,"layoutRenlaNia"));
        
        closeView.setOnClickListener(this);
        googlePlayView.setOnClickListener(this);
        renlaNiaView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first, even on a view that matches none of the branches.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // View does not override equals, so this compares identity with the stored views.
        if(v.equals(closeView)){
            // The dialog closes before the callback runs, for every choice.
            dismiss();
            // With no callback, the click only closes the dialog.
            if(callback != null){
                callback.onCancel();
            }
        }else if(v.equals(googlePlayView)){
            dismiss();
            if(callback != null){
                callback.onGooglePlayPayment();
            }
        }else if(v.equals(renlaNiaView)){
            dismiss();
            if(callback != null){
                // Forwarded under the callback interface's own spelling, onThridPayment.
                callback.onThridPayment();
            }
        }
    }
}
