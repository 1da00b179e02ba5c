/*
 * Immutable value object: the constructor fixes all four fields and only getters follow, so a
 * holder can be passed around without copying.
 */
package com.kwai.common.quickjump;

import com.kwai.common.option.GameJumpConfigBean;

/**
 * The photo rule being shown: its config key, function type, rule and index in jump_rules.
 */
class JumpDetailBeanHolder {
    private final String confKey;
    private final int functionType;
    private final GameJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean;
    private final int index;

    /**
     * Package-private and unchecked: only quick-jump code builds holders, and a null key or rule
     * is stored as given.
     */
    JumpDetailBeanHolder(String confKey, int functionType, GameJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean, int index) {
        this.confKey = confKey;
        this.functionType = functionType;
        this.jumpDetailBean = jumpDetailBean;
        this.index = index;
    }

    String getConfKey() {
        return confKey;
    }

    int getFunctionType() {
        return functionType;
    }

    GameJumpConfigBean.GameJumpItemBean.JumpDetailBean getJumpDetailBean() {
        return jumpDetailBean;
    }

    int getIndex() {
        return index;
    }
}
