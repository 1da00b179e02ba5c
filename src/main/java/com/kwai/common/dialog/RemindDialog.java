/*
 * Builds a small reminder dialog in code and wires both buttons in the constructor, so the content
 * setters can be called in any order afterwards. Each fluent setter returns the same dialog and
 * does nothing when its view is missing, so a subclass's initView may leave views out. Link spans
 * in the description are rewritten to open KwaiWebViewActivity from the owner activity.
 */
package com.kwai.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.utils.KwaiUtil;

/**
 * Reminder dialog with a title, a text and a positive and a negative button. The positive button
 * always closes the dialog before its listener runs; the negative one only when
 * setNegativeClickHideDialog(true) was called. Links in the text open in the SDK's web page.
 * Subclasses may give their own layout name and find the same views in initView.
 */
public class RemindDialog extends Dialog {

    protected TextView mTitleTV;
    protected TextView mDescTV;
    protected TextView mNegativeTV;
    protected TextView mPositiveTV;
    /**
     * Stored before initView runs so that a subclass can read it there; the default initView
     * ignores it.
     */
    protected String mRootLayoutName;

    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private boolean mNegativeClickHideDialog;

    public RemindDialog(Context context) {
        this(context, null);
    }

    public RemindDialog(Context context, String rootLayoutName) {
        super(context);
        mRootLayoutName = rootLayoutName;
        // Link clicks use the owner activity; with a non-activity context it stays unset and
        // tapping a link does nothing.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Must come before initView, because initView calls setContentView and window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initialisers have run.
        initView(context);
        // Listeners attach only to views that initView created. The handlers read the listener
        // fields at click time, so setters called later still take effect.
        if (mPositiveTV != null) {
            mPositiveTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the listener sees the dialog already
                    // closed.
                    dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                }
            });
        }
        if (mNegativeTV != null) {
            mNegativeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeClickHideDialog) {
                        dismiss();
                    }
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Default look, built in code: title, text, then the negative and positive buttons in a row.
     */
    protected void initView(Context context) {
        int padding = KwaiUtil.dp2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        mTitleTV = new TextView(context);
        mTitleTV.setTextColor(Color.BLACK);
        mTitleTV.setTextSize(18);
        mTitleTV.setGravity(Gravity.CENTER);
        root.addView(mTitleTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDescTV = new TextView(context);
        mDescTV.setTextColor(0xFF666666);
        mDescTV.setTextSize(14);
        // Caps the text height. Longer text scrolls only after setTextScrollable(true), or when
        // links have set a movement method.
        mDescTV.setMaxHeight(KwaiUtil.dp2px(240));
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = padding;
        descParams.bottomMargin = padding;
        root.addView(mDescTV, descParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mNegativeTV = createButton(context, 0xFFEEEEEE, 0xFF333333);
        mPositiveTV = createButton(context, 0xFFFF5000, Color.WHITE);
        // Width 0 with weight 1 on both buttons splits the row evenly; the 8dp right margin on the
        // negative button keeps a gap between the two.
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0, KwaiUtil.dp2px(40), 1);
        negativeParams.rightMargin = KwaiUtil.dp2px(8);
        buttons.addView(mNegativeTV, negativeParams);
        buttons.addView(mPositiveTV, new LinearLayout.LayoutParams(0, KwaiUtil.dp2px(40), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private static TextView createButton(Context context, int background, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        return button;
    }

    public RemindDialog setTitleText(String title) {
        if (mTitleTV != null) {
            mTitleTV.setText(title);
        }
        return this;
    }

    public RemindDialog setPositiveText(String text) {
        if (mPositiveTV != null) {
            mPositiveTV.setText(text);
        }
        return this;
    }

    public RemindDialog setNegativeText(String text) {
        if (mNegativeTV != null) {
            mNegativeTV.setText(text);
        }
        return this;
    }

    /**
     * Each link of a Spanned text (for example from Html.fromHtml) opens in the SDK's web page.
     */
    public RemindDialog setDescText(CharSequence text) {
        if (mDescTV == null) {
            return this;
        }
        // Only Spanned text can carry URLSpans; a plain String goes straight to setText, and any
        // addresses in it are not clickable.
        if (text instanceof Spanned) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The span array is taken once before the loop, so removing and adding spans inside
            // the loop does not change which spans are visited.
            URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                int start = builder.getSpanStart(urlSpan);
                int end = builder.getSpanEnd(urlSpan);
                // Each URLSpan is replaced by a ClickableSpan over the same range, because a
                // URLSpan's own click would hand the address to the system rather than the SDK's
                // page.
                builder.removeSpan(urlSpan);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The owner activity is read at click time; if it is null or finishing,
                        // openWebView does nothing.
                        UrlLink.openWebView(getOwnerActivity(), url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides without calling super, so the link keeps the normal text
                        // colour and gets no underline.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mDescTV.setText(builder);
            // LinkMovementMethod makes ClickableSpans respond to taps; without links, the previous
            // movement method is kept.
            if (urlSpans.length > 0) {
                mDescTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mDescTV.setText(text);
        }
        return this;
    }

    public RemindDialog setTextScrollable(boolean scrollable) {
        if (mDescTV != null) {
            // LinkMovementMethod also scrolls. Passing null removes scrolling and also disables
            // the link taps that setDescText set up.
            mDescTV.setMovementMethod(scrollable ? LinkMovementMethod.getInstance() : null);
        }
        return this;
    }

    /**
     * Blocks both the back key and taps outside the dialog, so it can only be closed through a
     * button.
     */
    public RemindDialog dialogNotCancelable() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return this;
    }

    public RemindDialog setPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public RemindDialog setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    public RemindDialog setNegativeClickHideDialog(boolean hide) {
        mNegativeClickHideDialog = hide;
        return this;
    }

    /**
     * GONE removes the negative button from layout, so the positive button, alone with weight 1,
     * takes the full row width.
     */
    public RemindDialog setSingleButton() {
        if (mNegativeTV != null) {
            mNegativeTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Opens an address in the SDK's in-app web page.
     */
    public static class UrlLink {
        public static void openWebView(Activity activity, String url) {
            // A null or finishing activity cannot start the web page, so the call is silently
            // dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, KwaiWebViewActivity.class);
            intent.putExtra(KwaiWebViewActivity.EXTRA_URL, url);
            activity.startActivity(intent);
        }
    }
}
