/*
 * Shows a download progress dialog built from layout and drawable resources looked up by name, and
 * updates its bar and label by posting runnables to a main-thread Handler, so the update methods
 * can be called from any thread. show must be called first, because it inflates the view and
 * assigns the bar and label that updateProgress and downloadPending later touch. A starting
 * progress of zero or less shows a waiting label, and a positive one shows the percent. Dismissing
 * by the close button, an outside touch, back or dismiss() runs the caller's callback and clears
 * the dialog and activity references.
 */
package com.kwai.allin.alive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwai.allin.alive.util.ResUtil;

/**
 * 文件下载时的进度条对话框
 */
public class DownloadProgressDialog {


    private static final String DOWNLOADING_TEXT = "下载中(%s)";
    private static final String DOWNLOAD_PENDING = "下载等待中";
    Dialog alertDialog;
    ProgressBar progressBar;
    TextView progressTv;
    View view;
    View closeIv;
    int progress;
    Handler handler = new Handler(Looper.getMainLooper());

    Activity activity;

    /**
     * Reads the progress field when it runs rather than when it is posted, so several quick
     * updates all display the latest value; for progress 45 the label becomes 下载中(45%).
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progress);
            String show = String.format(DOWNLOADING_TEXT,
                    progress + "%");

            progressTv.setText(show);
        }
    };

    private Runnable penddingRunnable = new Runnable() {
        @Override
        public void run() {
            progressTv.setText(DOWNLOAD_PENDING);
        }
    };

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // The field is null before show and after the dismiss listener has run, so a call at
        // either point does nothing.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void downloadPending() {
        handler.post(penddingRunnable);
    }

    /**
     * @param progress       已经在下载的时候会有进度
     */
    public void show(Activity activity, final Runnable dismissRunable, int progress) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(ResUtil.getLayout(activity, "box_downloading_dialog"),
                null);
        alertDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialog.setContentView(view);
        view.setBackgroundResource(ResUtil.getDrawable(activity, "box_update_alert_dialog_bg"));
        progressTv = (TextView) view.findViewWithTag("progress_tv");
        progressBar = (ProgressBar) view.findViewWithTag("progress_bar");
        progressBar.setProgressDrawable(activity.getResources().getDrawable(ResUtil.getDrawable(activity,"box_progressbar")));
        closeIv = view.findViewWithTag("close_btn");
        closeIv.setVisibility(View.VISIBLE);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissRunable != null) {
                    dismissRunable.run();
                }
                // Dropping these references lets the Activity be released once the dialog is gone.
                alertDialog = null;
                DownloadProgressDialog.this.activity = null;

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (progress <= 0) {
            downloadPending();
        } else {
            updateProgress(progress);
        }
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        // Removes any waiting label that is still queued, so it cannot overwrite the percentage
        // set by the post that follows.
        handler.removeCallbacks(penddingRunnable);
        handler.post(progressRunnable);
    }

}
