/*
 * A debug log panel: a title and a clear button sit in a RelativeLayout above a ListView that
 * shows each logged string as a selectable black TextView. addItemLog appends to mTexts and
 * notifies the adapter, and the clear button empties the same list. The list and the adapter share
 * mTexts, so any change to it must be followed by notifyDataSetChanged. The layout and the adapter
 * are built only by the one-argument constructor. It calls generateView before initView, because
 * initView wires the button and list that generateView creates.
 */
package com.kwai.allin.testsuite.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LogView extends FrameLayout {
    private ListView mListView;
    private BaseAdapter mBaseAdapter;
    /**
     * Backing store for the adapter; the ListView reads it through getCount and getItem when it
     * lays out rows.
     */
    private List<String> mTexts = new ArrayList<>();
    private Button mClearBtn;

    public LogView(Context context) {
        super(context);
        // generateView must run first: it creates mClearBtn and mListView, which initView
        // dereferences.
        addView(generateView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initView();
    }

    public LogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void clearLog(){
        mTexts.clear();
        // mBaseAdapter is null until initView runs, so this check skips notification in that case.
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    private View generateView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setText("Debug日志");
        textView.setTextColor(Color.BLACK);
        relativeLayout.addView(textView);

        mClearBtn = new Button(getContext());
        mClearBtn.setText("清空日志");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mClearBtn.setLayoutParams(layoutParams);
        relativeLayout.addView(mClearBtn);

        mListView = new ListView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pushes the list below the title and button; on a screen with density 2.0, 60 dp becomes
        // 120 px.
        lp.setMargins(0, dp2px(getContext(), 60), 0, 0);
        relativeLayout.addView(mListView, lp);
        return relativeLayout;
    }

    private void initView() {
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLog();
            }
        });
        mListView.setDivider(null);
        mListView.setDividerHeight(1);
        mBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mTexts.size();
            }

            @Override
            public Object getItem(int position) {
                return mTexts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled: a new TextView is styled only when none is passed in,
                // and every call resets its text.
                if (convertView == null) {
                    convertView = new TextView(parent.getContext());
                    ((TextView) convertView).setTextIsSelectable(true);
                    ((TextView) convertView).setTextColor(Color.BLACK);
                }
                ((TextView) convertView).setText(mTexts.get(position));
                return convertView;
            }
        };
        mListView.setAdapter(mBaseAdapter);
    }

    public void addItemLog(String text) {
        // Null and empty strings are dropped, so the list never shows blank rows.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTexts.add(text);
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    public int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the display density; the int cast truncates, so 60.5 px
        // becomes 60.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
