/*
 * Stand-in for the Pangle (bytedance) ad SDK (com.bytedance.sdk.openadsdk; no registry serves it). Ads are
 * not rebuilt: every request ends in the error callback with the no-ad code.
 * Here: AdSlot, the description of a request.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Builder setters write straight into one AdSlot instance, and build() returns that same instance,
 * so later setter calls still change it. Of the stored fields only the code id can be read back;
 * adCount starts at 1.
 */
public class AdSlot {

    private String codeId;
    private boolean supportDeepLink;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private int adCount = 1;
    private String rewardName;
    private int rewardAmount;
    private String userID;
    private int orientation;
    private String mediaExtra;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageAcceptedWidth = width;
            slot.imageAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
