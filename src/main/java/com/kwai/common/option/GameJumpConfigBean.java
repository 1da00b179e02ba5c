/*
 * Holds a parsed quick-jump config answer: a result code and a list of items, each with a function
 * type, a key, one jump or a list of jump rules. The list getters never return null, so callers
 * can loop over them even when the answer lacked the field.
 */
package com.kwai.common.option;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-jump config: from the options answer and from the quick-jump config request. Each item
 * is keyed by conf_key and holds one jump (jump_detail) or a series of image jumps (jump_rules).
 */
public class GameJumpConfigBean {
    /**
     * Defaults to 0 when the answer carries no result, so isSuccess stays false unless the server
     * sent 1.
     */
    private int result;
    private List<GameJumpItemBean> gameJumpConfWrapper;

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    /**
     * When nothing was parsed, the first call creates and stores an empty list. Later calls return
     * that same list, so items a caller adds to it stay in the bean.
     */
    public List<GameJumpItemBean> getGameJumpConfWrapper() {
        if (gameJumpConfWrapper == null) {
            gameJumpConfWrapper = new ArrayList<>();
        }
        return gameJumpConfWrapper;
    }

    public static class GameJumpItemBean {
        private int function_type;
        private String conf_key;
        private JumpDetailBean jump_detail;
        private List<JumpDetailBean> jump_rules;

        public int getFunction_type() {
            return function_type;
        }

        public String getConf_key() {
            return conf_key;
        }

        public JumpDetailBean getJump_detail() {
            return jump_detail;
        }

        /**
         * Uses the same lazy empty list as getGameJumpConfWrapper, so an item that has only
         * jump_detail answers an empty, writable list rather than null.
         */
        public List<JumpDetailBean> getJump_rules() {
            if (jump_rules == null) {
                jump_rules = new ArrayList<>();
            }
            return jump_rules;
        }

        @Override
        public String toString() {
            return "GameJumpItemBean{function_type=" + function_type + ", conf_key=" + conf_key
                    + ", jump_detail=" + jump_detail + ", jump_rules=" + jump_rules + "}";
        }

        /**
         * One jump target; the same type serves both jump_detail and each entry of jump_rules.
         */
        public static class JumpDetailBean {
            private int jump_type;
            private String jump_link;
            private String jump_rule_name;
            private String image_link;
            private boolean exposureLimit;
            private int jump_count;
            private boolean popShow;
            /**
             * Set by the caller on the last rule of a series; not part of the JSON.
             */
            private transient boolean last;

            public int getJump_type() {
                return jump_type;
            }

            public String getJump_link() {
                return jump_link;
            }

            public String getJump_rule_name() {
                return jump_rule_name;
            }

            public String getImage_link() {
                return image_link;
            }

            public boolean isExposureLimit() {
                return exposureLimit;
            }

            public int getJump_count() {
                return jump_count;
            }

            public boolean isPopShow() {
                return popShow;
            }

            public boolean isLast() {
                return last;
            }

            /**
             * Returns this, so a caller can set the flag and keep using the rule in one
             * expression.
             */
            public JumpDetailBean setLast(boolean last) {
                this.last = last;
                return this;
            }

            @Override
            public String toString() {
                // Includes last, so logged rules show which one closes the series even though the
                // flag never came from the answer.
                return "JumpDetailBean{jump_type=" + jump_type + ", jump_link=" + jump_link
                        + ", jump_rule_name=" + jump_rule_name + ", image_link=" + image_link
                        + ", exposureLimit=" + exposureLimit + ", jump_count=" + jump_count
                        + ", popShow=" + popShow + ", last=" + last + "}";
            }
        }
    }
}
