/*
 * List adapter that keeps check log beans in a list and renders each as a single selectable
 * TextView of styled text: the feature name in bold, the method, a green or red call verdict, the
 * parameters, and one block per callback. Rows arrive through addDatas, a bulk append done on the
 * UI thread, and updateOrAddItem, which merges by feature id on the calling thread and posts only
 * the refresh.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kwai.allin.testsuite.TestSuiteConstant;
import com.kwai.allin.testsuite.dynamiccheck.beans.DynamicCheckLogBean;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DynamicLogAdapter extends BaseAdapter
{
    private List<DynamicCheckLogBean> dataList = new LinkedList<>();

    /**
     * A null or empty list is ignored and triggers no refresh. The list is read when the Runnable
     * runs, not when this method is called.
     */
    public void addDatas(final List<DynamicCheckLogBean> list)
    {
        if(list != null && !list.isEmpty()) {
            /** 在主线程上更新ui */
            ThreadUtil.executeUI(new Runnable()
            {
                @Override
                public void run()
                {
                    dataList.addAll(list);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Recycled TextViews are reused, and the colour and full text are reset on every call, so a
     * reused row never shows an earlier bean's content.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if(view == null) {
            view = new TextView(viewGroup.getContext());
            ((TextView)view).setTextIsSelectable(true);
        }
        TextView tv = (TextView)view;
        tv.setTextColor(Color.BLACK);
        DynamicCheckLogBean bean = dataList.get(i);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(bean.getFeatureName());
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("\n").append(bean.getMethod());

        int start = spannableStringBuilder.toString().length();
        // The verdict depends only on whether the params text contains the "参数为空，请检查" marker.
        // Empty params therefore count as success, and the params block below is left out.
        if(!bean.getParams().contains("参数为空，请检查")) {
            spannableStringBuilder.append("\t调用成功");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(TestSuiteConstant.COLOR_LOG_SUCCESS), start, spannableStringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        else {
            spannableStringBuilder.append("\t调用失败，请检查调用参数");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(TestSuiteConstant.COLOR_LOG_FAIL), start, spannableStringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if(!TextUtils.isEmpty(bean.getParams())) {
            spannableStringBuilder.append("\n").append("调用参数").append("\n").append(bean.getParams());
        }
        // Each callback adds a bold "<feature>回调" header, its key, and a "回调参数" block when its
        // value is non-empty. Order follows HashMap iteration.
        HashMap<String, String> map = bean.getCallbacks();
        if(!map.isEmpty()) {
            for (String key : map.keySet()) {
                String values = map.get(key);
                start = spannableStringBuilder.toString().length();
                spannableStringBuilder.append("\n").append(bean.getFeatureName()).append("回调");
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, spannableStringBuilder.toString().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append("\n").append(key).append("\t");
                if(!TextUtils.isEmpty(values)) {
                    spannableStringBuilder.append("\n").append("回调参数").append("\n")
                                          .append(values).append("\n");
                }
            }
        }
        // A trailing newline spaces each row from the next, unless the whole text is exactly one
        // newline.
        if(!spannableStringBuilder.toString().equals("\n")) {
            spannableStringBuilder.append("\n");
        }
        tv.setText(spannableStringBuilder);
        return view;
    }

    /**
     * A linear search by feature id. The first match is updated in place through copyValue, so the
     * row keeps its position; otherwise the bean is appended. For example, with ids [a, b], a bean
     * with id b updates row 2 and the count stays 2, while one with id c makes the count 3.
     */
    public void updateOrAddItem(final DynamicCheckLogBean bean)
    {
        boolean isNew = true;
        for(DynamicCheckLogBean checkLogBean : dataList) {
            if(checkLogBean.getFeatureId().equals(bean.getFeatureId())) {
                isNew = false;
                /** 更新checkLogBean 的数据信息 */
                checkLogBean.copyValue(bean);
                break;
            }
        }
        if(isNew) {
            dataList.add(bean);
        }
        // Only the refresh is posted to the UI thread; the list itself has already changed on the
        // calling thread.
        ThreadUtil.executeUI(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            }
        });
    }
}
