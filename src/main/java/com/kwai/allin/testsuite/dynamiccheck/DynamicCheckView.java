/*
 * Builds a vertical panel for a dynamic-check test screen: a title row with the package name and
 * signing MD5, a status line, and a report area that splits check log entries into a required list
 * and a non-required list, each backed by its own DynamicLogAdapter. The constructor builds every
 * view and then loads the entries DynamicCheckManager already holds through addData. Later entries
 * arrive one at a time through updateOrAddItemData, which routes each by isRequired and refreshes
 * the status line. setViewOrientation switches the title row, report container and console between
 * side-by-side and stacked, and rewrites the children's layout params to fit the new axis.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.allin.testsuite.TestSuiteConstant;
import com.kwai.allin.testsuite.dynamiccheck.beans.DynamicCheckLogBean;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DynamicCheckView extends LinearLayout
{
    /**
     * Top margin, in pixels, placed above the status line and above the report area; it is
     * computed once when the class loads.
     */
    private static final int CHILD_PADDING = KwaiUtil.dp2px(5);
    private TextView packageTV;
    private TextView md5TV;
    private TextView checkStatusTV;
    private LinearLayout reportContainer;
    private LinearLayout consoleLL;
    /**
     * Kept so setViewOrientation can reapply the console padding on the sides when horizontal, or
     * on top and bottom when stacked.
     */
    private int paddingConsoleLF;
    private LinearLayout requiredLogPanel;
    private LinearLayout unRequiredPanel;
    private View dividerView;
    /**
     * Kept so changeDividerParams can move the divider's margin between left/right and top/bottom
     * when the orientation changes.
     */
    private int marginDividerLR;
    private LinearLayout titleConteiner;
    private DynamicLogAdapter requiredAdapter;
    private DynamicLogAdapter unRequiredAdapter;
    /**
     * Compared with the manager's current result in updateChekResult. While the two are equal and
     * the status text is set, it is not rewritten. It starts at 0 and is set when the text is written.
     */
    private int checkResult;

    public DynamicCheckView(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(TestSuiteConstant.COLOR_CONTAINER_BG);
        int padding = KwaiUtil.dp2px(16);
        int marginTb = KwaiUtil.dp2px(10);
        setPadding(padding, marginTb, padding, marginTb);
        /** 顶部的包名和MD5 信息 */
        addView(getTitleContainer(context));
        /** 检测状态信息 */
        LayoutParams checkStateParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                         LayoutParams.WRAP_CONTENT);
        checkStateParams.topMargin = CHILD_PADDING;
        // getCheckStateView creates the status TextView empty and posts the first status write to
        // the UI thread.
        addView(getCheckStateView(context), checkStateParams);
        /** 检测日志 */
        LayoutParams checkReportParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                          LayoutParams.MATCH_PARENT);
        checkReportParams.topMargin = CHILD_PADDING;
        addView(getCheckReportContainer(context), checkReportParams);
        // Must run after getCheckReportContainer has created both adapters; before that,
        // addRequiredData and addUnRequiredData would find null adapters and drop the entries.
        addData(DynamicCheckManager.getInstance().getAllCheckLogJSON());
    }

    /**
     * Builds a horizontal row of a label and a white console; the console holds the required
     * panel, a 1dp divider and the non-required panel. It also assigns the container, panel,
     * divider and adapter fields that addData and setViewOrientation use later.
     */
    private View getCheckReportContainer(Context context)
    {
        // 通过LinearLayout竖直分割
        reportContainer = new LinearLayout(context);
        reportContainer.setOrientation(LinearLayout.HORIZONTAL);
        TextView checkReportStatusTv = getTextView(context);
        checkReportStatusTv.setText("检测报告：");
        checkReportStatusTv.setPadding(0, 0, KwaiUtil.dp2px(5), 0);
        reportContainer.addView(checkReportStatusTv);
        consoleLL = new LinearLayout(context);
        paddingConsoleLF = KwaiUtil.dp2px(5);
        consoleLL.setPadding(paddingConsoleLF, 0, paddingConsoleLF, 0);
        consoleLL.setBackgroundColor(Color.WHITE);
        consoleLL.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams consoleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                                      LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT width, the console takes the space left after the label in horizontal
        // mode.
        reportContainer.addView(consoleLL, consoleParams);

        int controlPanelMargin = KwaiUtil.dp2px(2);
        /** 必检项 */
        requiredLogPanel = new LinearLayout(context);
        requiredLogPanel.setOrientation(LinearLayout.VERTICAL);
        TextView requiredTitleTV = getTextView(context);
        requiredLogPanel.addView(requiredTitleTV);
        requiredTitleTV.setText("必检项：");
        // Width 0 with weight 1.0 makes the two panels split the console's free width equally;
        // changeCheckLogParams moves the 0 to the height when stacked and keeps this weight.
        LinearLayout.LayoutParams requiredParams = new LinearLayout.LayoutParams(0,
                                                                                 LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                 1.0f);
        requiredParams.setMargins(controlPanelMargin, controlPanelMargin, controlPanelMargin,
                                  controlPanelMargin);
        consoleLL.addView(requiredLogPanel, requiredParams);
        ListView listViewOfRequired = getCheckLogView(context);
        requiredAdapter = new DynamicLogAdapter();
        listViewOfRequired.setAdapter(requiredAdapter);
        requiredLogPanel.addView(listViewOfRequired);

        /** 分割线 */
        dividerView = new View(context);
        dividerView.setBackgroundColor(TestSuiteConstant.COLOR_DIVIDER_BG);
        // The divider starts 1dp wide and full height, matching the horizontal console;
        // changeDividerParams swaps these for the stacked layout.
        LayoutParams dividerParams = new LayoutParams(KwaiUtil.dp2px(1),
                                                      LayoutParams.MATCH_PARENT);
        marginDividerLR = KwaiUtil.dp2px(5);
        dividerParams.setMargins(marginDividerLR, 0, marginDividerLR, 0);
        consoleLL.addView(dividerView, dividerParams);

        /** 非必检项 */
        unRequiredPanel = new LinearLayout(context);
        unRequiredPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams unRequiredParams = new LinearLayout.LayoutParams(0,
                                                                                   LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                   1.0f);
        unRequiredParams.setMargins(controlPanelMargin, controlPanelMargin, controlPanelMargin,
                                    controlPanelMargin);
        TextView unRequiredTitleTV = getTextView(context);
        unRequiredPanel.addView(unRequiredTitleTV);
        unRequiredTitleTV.setText("非必检项：");
        consoleLL.addView(unRequiredPanel, unRequiredParams);
        ListView listViewOfUnRequired = getCheckLogView(context);
        unRequiredAdapter = new DynamicLogAdapter();
        listViewOfUnRequired.setAdapter(unRequiredAdapter);
        unRequiredPanel.addView(listViewOfUnRequired);

        return reportContainer;
    }

    /**
     * Each key of the object maps to one entry's JSON, which is parsed into a bean and placed in
     * the required or non-required list. An entry that throws while parsing is printed and
     * skipped, and the rest still load. A null object adds nothing. Both lists are always passed
     * on, but the adapter ignores empty ones.
     */
    public void addData(JSONObject jsonObject)
    {
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            List<DynamicCheckLogBean> requiredList = new LinkedList<>();
            List<DynamicCheckLogBean> unRequiredList = new LinkedList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    JSONObject json = jsonObject.optJSONObject(key);
                    DynamicCheckLogBean bean = new DynamicCheckLogBean();
                    bean.parseJSON(json);
                    if (bean.isRequired()) {
                        requiredList.add(bean);
                    }
                    else {
                        unRequiredList.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            addRequiredData(requiredList);
            addUnRequiredData(unRequiredList);
        }
    }

    /**
     * The adapter appends the list on the UI thread, so rows may show after this returns; a null
     * adapter means the report area has not been built yet.
     */
    public void addRequiredData(List<DynamicCheckLogBean> list)
    {
        if (requiredAdapter != null) {
            requiredAdapter.addDatas(list);
        }
    }

    public void addUnRequiredData(List<DynamicCheckLogBean> list)
    {
        if (unRequiredAdapter != null) {
            unRequiredAdapter.addDatas(list);
        }
    }

    /**
     * setDivider(null) resets the divider height to 0, so the height has to be set after it.
     */
    private ListView getCheckLogView(Context context)
    {
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(KwaiUtil.dp2px(1));
        return listView;
    }

    /**
     * The status text is written later on the UI thread. Because the view starts empty,
     * updateChekResult's early return cannot fire on this first call, even though checkResult
     * starts at 0.
     */
    private View getCheckStateView(Context context)
    {
        checkStatusTV = getTextView(context);
        updateChekResult();
        return checkStatusTV;
    }

    private View getMD5View(Context context)
    {
        md5TV = getTextView(context);
        // The MD5 comes from TestSuiteUtil and is read through the application context.
        md5TV.setText(String.format("MD5：%s", TestSuiteUtil.getSignMd5Str(context.getApplicationContext())));
        return md5TV;
    }

    private View getPackageView(Context context)
    {
        packageTV = getTextView(context);
        packageTV.setText(String.format("母包名：%s", DataUtil.getPackageName()));
        return packageTV;
    }

    /**
     * Common text style for the panel's labels: black, 14sp, and selectable so the text can be
     * copied.
     */
    private TextView getTextView(Context context)
    {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextIsSelectable(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /**
     * Two equal-weight columns, package name and MD5, each given width 0 and weight 1.0.
     * setViewOrientation can stack them instead.
     */
    private ViewGroup getTitleContainer(Context context)
    {
        titleConteiner = new LinearLayout(context);
        titleConteiner.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams packageParams = new LinearLayout.LayoutParams(0,
                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                 1.0f);
        packageParams.gravity = Gravity.LEFT;
        titleConteiner.addView(getPackageView(context),packageParams);
        LinearLayout.LayoutParams md5Params = new LinearLayout.LayoutParams(0,
                                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                    1.0f);
        md5Params.gravity = Gravity.LEFT;
        titleConteiner.addView(getMD5View(context),md5Params);
        return titleConteiner;
    }

    /**
     * True puts the title columns and the console panels side by side; false stacks them. The
     * params must change along with the orientation: a panel kept at width 0 inside a vertical
     * console would collapse to nothing. Each container is null-checked before use.
     */
    public void setViewOrientation(boolean isByHorizontal)
    {
        if (titleConteiner != null) {
            titleConteiner.setOrientation(isByHorizontal ? LinearLayout.HORIZONTAL
                                                         : LinearLayout.VERTICAL);
        }
        if (consoleLL != null) {
            consoleLL.setOrientation(isByHorizontal ? LinearLayout.HORIZONTAL
                                                    : LinearLayout.VERTICAL);
            if (isByHorizontal) {
                consoleLL.setPadding(paddingConsoleLF, 0, paddingConsoleLF, 0);
            }
            else {
                // Stacked mode moves the console padding from the sides to the top and bottom.
                consoleLL.setPadding(0, paddingConsoleLF, 0, paddingConsoleLF);
            }
        }
        if(reportContainer != null) {
            reportContainer.setOrientation(isByHorizontal ? LinearLayout.HORIZONTAL
                                                          : LinearLayout.VERTICAL);
        }


        changeTitleParams(packageTV, isByHorizontal);
        changeTitleParams(md5TV, isByHorizontal);
        changeCheckLogParams(requiredLogPanel, isByHorizontal);
        changeCheckLogParams(unRequiredPanel, isByHorizontal);
        changeDividerParams(dividerView, isByHorizontal);
    }

    /**
     * Side-by-side mode uses width 0 so the weight of 1.0 from getTitleContainer splits the row
     * equally. Stacked mode uses WRAP_CONTENT width, so each title line takes only its own length.
     */
    private void changeTitleParams(View view, boolean isByWidth)
    {
        if(view == null) {
            return;
        }
        // The cast holds because every view passed here was added to a LinearLayout with
        // LinearLayout params.
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams)view.getLayoutParams());
        if(layoutParams != null) {
            if(isByWidth) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = 0;
            }
            else {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            // Setting the params again is what makes the view lay out with the changed values.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The size on the console's axis is set to 0 and the weight of 1.0 from
     * getCheckReportContainer is kept. As a result the two panels always split the console
     * equally, by width when side by side and by height when stacked.
     */
    private void changeCheckLogParams(View view, boolean isByWidth)
    {
        if(view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams)view.getLayoutParams());
        if(layoutParams != null) {
            if(isByWidth) {
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = 0;
            }
            else {
                layoutParams.height = 0;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The divider stays 1dp thick across the console's axis and spans the other axis, and its
     * margin moves to whichever sides face the panels.
     */
    private void changeDividerParams(View view, boolean isByWidth)
    {
        if(view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams)view.getLayoutParams());
        if(layoutParams != null) {
            if(isByWidth) {
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = KwaiUtil.dp2px(1);
                layoutParams.setMargins(marginDividerLR, 0 , marginDividerLR, 0);
            }
            else {
                layoutParams.height = KwaiUtil.dp2px(1);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.setMargins(0, marginDividerLR, 0 , marginDividerLR);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /** 在主线程上更新检查状态 */
    public void updateChekResult()
    {
        // The manager's result is read when the Runnable runs on the UI thread, not at call time,
        // so this method can be called from any thread.
        ThreadUtil.executeUI(new Runnable()
        {
            @Override
            public void run()
            {
                int curState = DynamicCheckManager.getInstance().getDynamicResult();
                // The text is rewritten only when the result differs from the last one written or
                // the view is still empty. For example, if checkResult is 101, the manager returns
                // 101 and the text is already set, nothing is redrawn.
                if (checkResult == curState && checkStatusTV != null && checkStatusTV.length() > 0) {
                    return;
                }
                if (checkStatusTV != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("检测状态：");
                    // start marks where the result word begins, so the colour span covers only
                    // that word and not the "检测状态：" prefix.
                    int start = builder.toString().length();
                    // 101：检测通过，102：检测未通过，其余：未检测
                    if (curState == 101) {
                        builder.append("检测通过");
                        builder.setSpan(new ForegroundColorSpan(TestSuiteConstant.COLOR_LOG_SUCCESS),
                              start, builder.toString().length(),
                              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    else if (curState == 102) {
                        builder.append("检测未通过");
                        builder.setSpan(new ForegroundColorSpan(TestSuiteConstant.COLOR_LOG_FAIL),
                                        start, builder.toString().length(),
                              Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        builder.append("未检测");
                    }
                    checkStatusTV.setText(builder);
                    // Recorded only after the text is written, so a call that finds checkStatusTV
                    // null leaves the cached result unchanged.
                    checkResult = curState;
                }
            }
        });
    }

    /**
     * Every entry the check records names its method (MockDynamicIntercept); one without is
     * ignored. An entry updates the matching row in its panel, or adds a new one, and then the
     * status line is refreshed.
     */
    public void updateOrAddItemData(JSONObject jsonObject)
    {
        if(jsonObject != null) {
            String type  = jsonObject.optString("method", "");
            if(!TextUtils.isEmpty(type)) {
                /** 检测报告信息 */
                DynamicCheckLogBean bean = new DynamicCheckLogBean();
                // Unlike addData, an exception thrown while parsing here is not caught and reaches
                // the caller.
                bean.parseJSON(jsonObject);
                if(bean.isRequired()) {
                    /** 是必检项 */
                    if(requiredAdapter != null) {
                        requiredAdapter.updateOrAddItem(bean);
                    }
                }
                else {
                    if(unRequiredAdapter != null) {
                        unRequiredAdapter.updateOrAddItem(bean);
                    }
                }
                // Called for each accepted entry, because a new entry may change the manager's
                // overall result.
                updateChekResult();
            }
        }
    }
}
