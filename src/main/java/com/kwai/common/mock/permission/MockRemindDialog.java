package com.kwai.common.mock.permission;

import android.app.Activity;

import com.kwai.common.dialog.RemindDialog;

/**
 * The reminder dialog shown in mock mode: the default RemindDialog, without the protocol page's
 * layout and refresh.
 */
public class MockRemindDialog extends RemindDialog {

    public MockRemindDialog(Activity activity) {
        super(activity);
    }
}
