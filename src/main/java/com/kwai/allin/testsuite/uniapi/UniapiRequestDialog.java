/*
 * Shows uniapi replies in a floating, non-focusable debug panel in the bottom-right quarter of the
 * screen. Constructing the dialog makes it UniapiManager's reply target, and dismissing it removes
 * it again. The view tree, a title bar with a close icon above a response area, is built in
 * onCreate. Until then convertView is null, so setUniapiResponse does nothing before the first
 * show. Each time the dialog starts, onStart sizes the window to half the screen in each
 * direction.
 */
package com.kwai.allin.testsuite.uniapi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.utils.KwaiUtil;

public class UniapiRequestDialog extends Dialog {

    private Context mContext;
    private EditText requestET;
    /**
     * Reply text view, created in getResponseView and written only by setUniapiResponse and never
     * read back.
     */
    private TextView convertView;

    public UniapiRequestDialog(Context context) {
        super(context);
        mContext = context;
        Window window = getWindow();
        // FLAG_NOT_FOCUSABLE leaves key focus, and touches outside the panel, with the window
        // behind; zero dim and a transparent background make the panel a plain overlay over the
        // game.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Must come before any content is set, which happens later in onCreate; requesting a
        // feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // Registration happens at construction, not on show, so replies that arrive before
        // onCreate are dropped by setUniapiResponse.
        UniapiManager.getInstance().setUniapiRequestDialog(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UniapiManager.getInstance().setUniapiRequestDialog(null);
            }
        });
    }

    private View generateView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.parseColor("#80323232"));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding of 20 dp and vertical padding of 5 dp, both converted to pixels.
        final int xDp = KwaiUtil.dp2px(20);
        final int yDp = KwaiUtil.dp2px(5);
        linearLayout.setPadding(xDp, yDp, xDp, yDp);
        linearLayout.addView(getTitleView());

        // The row's only child is the response view, given width 0 and weight 1 so it takes the
        // full width of the row.
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        item.addView(getResponseView(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        return linearLayout;
    }

    //请求输入界面
    private View getRequestView() {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        requestET = new EditText(mContext);

        Button sendRequest = new Button(mContext);
        sendRequest.setText("发送请求");
        item.addView(sendRequest);
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String requestStr = requestET.getText().toString();
                if (TextUtils.isEmpty(requestStr)) {
                    requestStr = UniapiManager.defaultRequest;
                }
                UniapiManager.getInstance().senMsgToUnity(requestStr);
            }
        });
        requestET.setHint("请输入uniapi请求报文:\n" + UniapiManager.defaultRequest);
        LinearLayout.LayoutParams requestETParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        requestETParams.weight = 1;
        item.addView(requestET, requestETParams);
        Button clear = new Button(mContext);
        clear.setText("清空");
        item.addView(clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestET.setText("");
                if (convertView != null) {
                    convertView.setText("");
                }
            }
        });
        return item;
    }


    //返回结果展示
    private View getResponseView() {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tagV = new TextView(mContext);
        tagV.setText("请求结果");
        tagV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tagV.setTextColor(Color.WHITE);
        item.addView(tagV);

        // Assigned only here, so convertView is non-null once generateView has run in onCreate.
        convertView = new TextView(mContext);
        convertView.setTextColor(Color.WHITE);
        tagV.setText("请求结果:");
        item.addView(convertView);

        return item;
    }

    private View getTitleView() {
        RelativeLayout item = new RelativeLayout(mContext);
        // Fixed 48 dp bar: the title is centred in it and a 30 dp close icon is pinned to its
        // right edge.
        item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, KwaiUtil.dp2px(48)));
        TextView title = new TextView(mContext);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParam);
        title.setText("Uniapi调试台");
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        item.addView(title);

        ImageView closeIV = new ImageView(mContext);
        int closeImgSize = KwaiUtil.dp2px(30);

        RelativeLayout.LayoutParams closeIVParam = new RelativeLayout.LayoutParams(closeImgSize, closeImgSize);
        // These padding and margin values are raw pixels, unlike the dp-converted sizes around
        // them.
        closeIV.setPadding(5, 5, 5, 5);
        closeIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeIVParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIVParam.setMargins(0, 10, 10, 0);
        closeIV.setLayoutParams(closeIVParam);
        final Bitmap bitmapClose = TestSuiteUtil.getAssetsBitmap("allin_mock_close.png");
        // If the asset can't be loaded, the icon stays empty but still dismisses the dialog on
        // click.
        if (bitmapClose != null) {
            closeIV.setImageBitmap(bitmapClose);
        }
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the constructor's listener, which detaches this dialog from
                // UniapiManager.
                dismiss();
            }
        });
        item.addView(closeIV);
        return item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(generateView(mContext));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; e.g. a 1080 x 2340 display gives a 540 x 1170 window, anchored
        // bottom-right by the constructor's gravity.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels / 2;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Called from the manager's listener; it is a no-op until onCreate has built the view.
     */
    public void setUniapiResponse(String response) {
        if (convertView != null) {
            convertView.setText(response);
        }
    }

}
