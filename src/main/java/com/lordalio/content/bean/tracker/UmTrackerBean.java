/*
 * Collects recommendation tracking fields through a chainable Builder. Every setter stores its
 * value and returns the same Builder, so calls can be chained in any order, and the last call for
 * a field wins.
 */
package com.lordalio.content.bean.tracker;

import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.Map;

public class UmTrackerBean {

    public static class Builder {
        public String traceId = "", traceInfo = "", itemId = "", itemType = "";
        /**
         * Unless set, the behaviour type is stay and the value is "1". The string ids start empty
         * rather than null.
         */
        public RecAgent.BHV_EVT_TYPE bhvType = RecAgent.BHV_EVT_TYPE.stay;
        public String bhvValue = "1", bizId = "", sceneId = "";
        /**
         * Each Builder starts with its own empty map. setAttribute keeps the caller's map itself,
         * so later changes the caller makes to that map show through here.
         */
        public Map<String, String> attribute = new HashMap<>();

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder setTraceInfo(String traceInfo) {
            this.traceInfo = traceInfo;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setBhvType(RecAgent.BHV_EVT_TYPE bhvType) {
            this.bhvType = bhvType;
            return this;
        }

        public Builder setBhvValue(String bhvValue) {
            this.bhvValue = bhvValue;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public Builder setAttribute(Map<String, String> attribute) {
            this.attribute = attribute;
            return this;
        }

        /**
         * Lists every field for logging, including the attribute map through its own toString. A
         * null attribute prints as null.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "traceId='" + traceId + '\'' +
                    ", traceInfo='" + traceInfo + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", itemType='" + itemType + '\'' +
                    ", bhvType=" + bhvType +
                    ", bhvValue='" + bhvValue + '\'' +
                    ", bizId='" + bizId + '\'' +
                    ", sceneId='" + sceneId + '\'' +
                    ", attribute=" + attribute +
                    '}';
        }
    }
}
