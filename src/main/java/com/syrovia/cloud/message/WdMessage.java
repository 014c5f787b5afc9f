/*
 * Holds the JSON models for the message lists that MessageManager caches and fetches. MessageInfos
 * wraps a list of items with a version string. MessageInfo carries one message and compares field
 * by field, including its isRead flag.
 */
package com.syrovia.cloud.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;

public class WdMessage {

    public static class MessageInfos extends ApiResult.VersionItems<MessageInfo> {

        public MessageInfos() {
            super();
        }

        @JSONField
        public String version = null;

    }

    public static class MessageInfo extends Base.CBase {

        public MessageInfo() {
            super();
        }

        @JSONField
        public String id = null;

        @JSONField
        public String language = null;

        @JSONField
        public String releaseTime = null;

        @JSONField
        public String untilTime = null;

        /**
         * Serialized with the other fields, so read state is stored in the cache files and counts
         * in comparisons.
         */
        @JSONField
        public boolean isRead = false;

        @JSONField
        public String title = null;

        @JSONField
        public String text = null;

        @JSONField
        public String link = null;

        @JSONField
        public String type = null;

        @JSONField
        public String stars;

        /**
         * Yields Base.CBase.union with true when any field, isRead included, differs from another
         * MessageInfo. Any other kind of CBase gives BothChanged.
         */
        @Override
        public Base.CResult compareTo(Base.CBase o) {
            if (o instanceof MessageInfo) {
                MessageInfo v = (MessageInfo) o;
                boolean r =
                    !TextUtils.equals(this.language, v.language) ||
                        !TextUtils.equals(this.id, v.id) ||
                        !TextUtils.equals(this.title, v.title) ||
                        !TextUtils.equals(this.text, v.text) ||
                        !TextUtils.equals(this.link, v.link) ||
                        !TextUtils.equals(this.releaseTime, v.releaseTime) ||
                        !TextUtils.equals(this.untilTime, v.untilTime) ||
                        !TextUtils.equals(this.type, v.type) ||
                        !TextUtils.equals(this.stars, v.stars) ||
                        (this.isRead != v.isRead);
                return Base.CBase.union(r, false);
            } else {
                return Base.CResult.BothChanged;
            }
        }

        /**
         * Overloads rather than overrides Object.equals, so collection lookups and removals of
         * stored items still use reference identity. Two messages that differ only in isRead are
         * not equal here.
         */
        public boolean equals(MessageInfo o) {
            if (o == null) {
                return false;
            }
            return
                TextUtils.equals(this.language, o.language) &&
                    TextUtils.equals(this.id, o.id) &&
                    TextUtils.equals(this.title, o.title) &&
                    TextUtils.equals(this.text, o.text) &&
                    TextUtils.equals(this.link, o.link) &&
                    TextUtils.equals(this.releaseTime, o.releaseTime) &&
                    TextUtils.equals(this.untilTime, o.untilTime) &&
                    TextUtils.equals(this.type, o.type) &&
                    TextUtils.equals(this.stars, o.stars) &&
                    (this.isRead == o.isRead);
        }
    }
}
