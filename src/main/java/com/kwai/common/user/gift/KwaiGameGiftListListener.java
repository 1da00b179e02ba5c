package com.kwai.common.user.gift;

import java.util.List;

/**
 * Answer of fetchGiftActivity: code (0 is success) and the gift items of the activity.
 */
public interface KwaiGameGiftListListener {

    void onResult(int code, List<?> giftItemList);
}
