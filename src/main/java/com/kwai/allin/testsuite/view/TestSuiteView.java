/*
 * An operations panel: a title naming the SDK region, a checkbox that switches between a test and
 * an online environment, and a list of buttons, two per row, each running one IOpt. initListView
 * packs the IOpt instances into rows through addOpt. The adapter turns each row into buttons whose
 * clicks pass performClick's string to an IShowLog set through setIShowLog. Toggling the checkbox
 * opens a dialog. Confirming stores the new environment and ends the process after 500 ms;
 * cancelling restores the checkbox without reacting to that change.
 */
package com.kwai.allin.testsuite.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.allin.testsuite.opt.AccountOpt;
import com.kwai.allin.testsuite.opt.ChannelOpt;
import com.kwai.allin.testsuite.opt.DeviceOpt;
import com.kwai.allin.testsuite.opt.DynamicCheckOpt;
import com.kwai.allin.testsuite.opt.IOpt;
import com.kwai.allin.testsuite.opt.PackageOpt;
import com.kwai.allin.testsuite.opt.PluginOpt;
import com.kwai.allin.testsuite.opt.SDKInfoOpt;
import com.kwai.allin.testsuite.opt.SdkVersionOpt;
import com.kwai.allin.testsuite.opt.ServerOpt;
import com.kwai.allin.testsuite.opt.UniapiOpt;
import com.kwai.common.GlobalData;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.List;

public class TestSuiteView extends FrameLayout {
    private ListView mListView;
    private BaseAdapter mBaseAdapter;
    /**
     * Rows of at most COUNT operations; the adapter treats each inner list as one ListView row.
     */
    private List<List<IOpt>> mOperations = new ArrayList<>();
    private static final int COUNT = 2;
    private IShowLog mShowLog;
    private CheckBox mCheckBox;
    /**
     * Kept in a field so the cancel path can detach it and then attach the same instance again.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showQuitDialog(isChecked);
        }
    };

    private void addEnvSwitch() {
        // The checked state is set before the listener is attached, so loading the stored
        // environment does not open the dialog.
        mCheckBox.setChecked(EnvSpUtil.isTestEnv(getContext()));
        mCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    public TestSuiteView(Context context) {
        super(context);
        addView(generateView());
    }

    public TestSuiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(generateView());
    }

    public TestSuiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(generateView());
    }

    private void addOpt(IOpt opt) {
        if (opt == null) {
            return;
        }
        // Fills the last row until it holds COUNT items, then starts a new one. The first opt
        // opens a row, the second joins it, and the third opens row two; ten opts give five full
        // rows. Null opts are skipped.
        int size = mOperations.size();
        if (size == 0) {
            List<IOpt> opts = new ArrayList<>(COUNT);
            opts.add(opt);
            mOperations.add(opts);
        } else {
            List<IOpt> opts = mOperations.get(size - 1);
            if (opts.size() == COUNT) {
                List<IOpt> optList = new ArrayList<>(COUNT);
                optList.add(opt);
                mOperations.add(optList);
            } else {
                opts.add(opt);
            }
        }
    }

    private ViewGroup generateView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(Color.BLACK);
        // The title suffix depends on GlobalData.isOverseaEnv().
        String temp = GlobalData.isOverseaEnv() ? "(海外SDK)" : "(国内SDK)";
        title.setText("操作面板" + temp);
        linearLayout.addView(title);

        mCheckBox = new CheckBox(getContext());
        mCheckBox.setText("测试环境");
        mCheckBox.setTextColor(Color.BLACK);
        addEnvSwitch();

        linearLayout.addView(mCheckBox);

        mListView = new ListView(getContext());
        initListView();
        linearLayout.addView(mListView);
        return linearLayout;
    }

    private void initListView() {
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mOperations.size();
            }

            @Override
            public Object getItem(int position) {
                return mOperations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            View getItemView(ViewHolder holder) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Button button = new Button(getContext());
                // Width 0 with weight 1 on each button splits the row equally; when the second
                // button is gone, the first takes the full width.
                button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                holder.btn1 = button;
                linearLayout.addView(button);
                button = new Button(getContext());
                button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                holder.btn2 = button;
                linearLayout.addView(button);
                return linearLayout;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row and holder are built on every call and convertView is not used, so
                // each row's buttons and listeners are set fresh.
                ViewHolder viewHolder = new ViewHolder();
                View itemView = getItemView(viewHolder);
                final List<IOpt> itemList = mOperations.get(position);
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn2.setVisibility(View.VISIBLE);
                if (itemList.size() > 0) {
                    viewHolder.btn1.setText(itemList.get(0).getText());
                    viewHolder.btn1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The string returned by the operation goes to showLog, which drops it
                            // if no receiver is set.
                            showLog(itemList.get(0).performClick(v.getContext()));
                        }
                    });
                    // btn2 is hidden for a one-item row and made visible again below only when the
                    // row has two items.
                    viewHolder.btn2.setVisibility(View.GONE);
                }
                if (itemList.size() == 2) {
                    viewHolder.btn2.setVisibility(View.VISIBLE);
                    viewHolder.btn2.setText(itemList.get(1).getText());
                    viewHolder.btn2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLog(itemList.get(1).performClick(v.getContext()));
                        }
                    });
                }
                return itemView;
            }
        };
        mListView.setAdapter(mBaseAdapter);
        // The order of these calls fixes button placement: left to right, top to bottom, in pairs.
        addOpt(new DynamicCheckOpt());
        addOpt(new UniapiOpt());
        addOpt(new SdkVersionOpt());
        addOpt(new SDKInfoOpt());
        addOpt(new ServerOpt());
        addOpt(new DeviceOpt());
        addOpt(new ChannelOpt());
        addOpt(new AccountOpt());
        addOpt(new PackageOpt());
        addOpt(new PluginOpt());
        // The adapter is attached before the rows are filled, so this notification makes the list
        // pick them up.
        mBaseAdapter.notifyDataSetChanged();
    }

    private void showLog(String text) {
        if (mShowLog == null) {
            return;
        }
        mShowLog.showLog(text);
    }

    private void showQuitDialog(final boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("切换环境需要重启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isChecked) {
                    // Checked selects the staging test environment and unchecked selects the
                    // online one.
                    EnvSpUtil.setAllInEnv(getContext(), EnvSpUtil.AllInEnv.STAGING_TEST);
                } else {
                    EnvSpUtil.setAllInEnv(getContext(), EnvSpUtil.AllInEnv.ONLINE);
                }
                if (isChecked) {
                    // Switching to the test environment also resets the stored privacy consent to
                    // false.
                    PermissionRemindManager.getInstance().setPrivacyAgreeState(false);
                }
                AllInSDKClient.logoff(null);
                // 0.5秒后退出应用
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = GlobalData.getMainActivity();
                        if (activity != null) {
                            // Sends the task to the background before the process is killed;
                            // System.exit follows as a second way to end it.
                            activity.moveTaskToBack(true);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, 500);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消暂不退出
                mCheckBox.setOnCheckedChangeListener(null);
                // Detaching the listener first keeps the revert from firing onCheckedChanged and
                // reopening this dialog.
                mCheckBox.setChecked(!isChecked);
                mCheckBox.setOnCheckedChangeListener(checkedListener);
            }
        });
        // With back-key and outside-touch dismissal disabled, one of the two buttons must be
        // chosen. The checkbox therefore never stays in a state that was neither applied nor
        // reverted.
        builder.setCancelable(false);
        builder.create().show();

    }

    public void setIShowLog(IShowLog showLog) {
        mShowLog = showLog;
    }

    /**
     * Receiver for the text that each operation returns when its button is clicked.
     */
    public interface IShowLog {
        void showLog(String text);
    }

    /**
     * Holds the two buttons created by getItemView so that getView can fill them.
     */
    public class ViewHolder {
        public Button btn1;
        public Button btn2;
    }

}
