package com.kwai.allin.ad;

import android.app.Activity;

import java.util.Map;

/**
 * Handle of one loaded ad, given with a successful load. Adapters implement showImpl; the visibility
 * methods default to a flag for ads whose view the adapter does not keep.
 */
public abstract class ADHandler {
    protected final ADCell mCell;
    protected final String mSlotId;
    private boolean mHidden;

    public ADHandler(ADCell cell) {
        mCell = cell;
        mSlotId = cell.slotId;
    }

    public int getType() {
        return mCell.type;
    }

    protected abstract void showImpl(Activity activity, Map<String, String> extra);

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public void dismiss() {
        mHidden = true;
    }
}
