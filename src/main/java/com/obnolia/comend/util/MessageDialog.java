/*
 * Builds a modal message dialog that shows one or two buttons. Each constructor applies the same
 * style resource, installs a key listener, turns off cancelling, and keeps the system bars hidden
 * when immersive mode is on. After construction, a caller picks a layout by calling
 * showSingleButton or showDoubleButton. Both methods set the content view, then bind text and
 * click listeners to views found in it. Neither method calls show(), so the caller still shows the
 * dialog.
 */
package com.obnolia.comend.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obnolia.comend.ResourceIds;

public final class MessageDialog extends Dialog {

    private Context context;

    public MessageDialog(Context context) {
        super(context, ResourceIds.LayoutRes.layoutMain);
        this.context = context;
        setOnKeyListener(new DialogKeyListener());

        // Neither an outside touch nor the back key cancels the dialog, so closing is left to code
        // such as the click listeners passed in later.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        applyImmersiveMode();
    }

    public MessageDialog(Context context, byte variant) {
        super(context, ResourceIds.LayoutRes.layoutMain);
        this.context = context;
        setOnKeyListener(new DialogKeyListener());

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        applyImmersiveMode();
    }

    /**
     * Same setup as the other constructors, except that the key listener is built with a byte
     * argument of 0.
     */
    public MessageDialog(Context context, char variant) {
        super(context, ResourceIds.LayoutRes.layoutMain);
        this.context = context;
        setOnKeyListener(new DialogKeyListener((byte) 0));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        applyImmersiveMode();
    }

    private void applyImmersiveMode() {
        // Runs only when SystemUiUtil reports immersive mode for this context; otherwise the
        // system bars are left as they are.
        if (SystemUiUtil.isImmersive(context)) {
            SystemUiUtil.hideSystemUi(getWindow());
            // 系统栏重新显示时再次隐藏
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only the exact value SYSTEM_UI_FLAG_VISIBLE, which is 0, triggers re-hiding;
                    // a state with any flag still set is left alone.
                    if(visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        SystemUiUtil.hideSystemUi(getWindow());
                    }
                }
            });
        }
    }

    /**
     * 单按钮
     */
    public final void showSingleButton(String msg, View.OnClickListener listener, String buttonName) {
        // Replaces the whole content view, so the message and button views must exist in this
        // layout for the lookups below to find them.
        setContentView(ResourceIds.IdRes.idFirst);
        TextView viewMsg = findViewById(ResourceIds.ViewIds.viewIdThird);
        // An empty message leaves whatever text the layout already holds.
        if(!StringUtils.isEmpty(msg)) viewMsg.setText(msg);
        TextView buttonOk =  findViewById(ResourceIds.ViewIds.viewIdFourth);
        // Unlike the message, the button text is set unconditionally.
        buttonOk.setText(buttonName);
        buttonOk.setOnClickListener(listener);
    }

    /**
     * 双按钮
     */
    public final void showDoubleButton(String title, String msg, View.OnClickListener leftListener, String leftName, View.OnClickListener rightListener, String rightName) {
        // This layout uses the same message and right-button view IDs as the single-button layout,
        // and adds a title view and a left button.
        this.setContentView(ResourceIds.IdRes.idSecond);
        //内容
        TextView viewMsg = findViewById(ResourceIds.ViewIds.viewIdThird);
        //标题
        TextView viewTitle = findViewById(ResourceIds.ViewIds.viewIdSecond);
        // An empty title hides the title view with GONE, so it takes no space in the layout.
        if(!StringUtils.isEmpty(title)) viewTitle.setText(title); else viewTitle.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(msg)) viewMsg.setText(msg);
        //确定
        TextView buttonOk =  findViewById(ResourceIds.ViewIds.viewIdFourth);
        buttonOk.setText(rightName);
        buttonOk.setOnClickListener(rightListener);
        //取消
        TextView buttonCancel = findViewById(ResourceIds.ViewIds.viewIdFirst);
        buttonCancel.setText(leftName);
        buttonCancel.setOnClickListener(leftListener);
    }

}
