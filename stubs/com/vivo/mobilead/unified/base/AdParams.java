/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String posId;
    private int fetchTimeout;
    private int splashOrientation;
    private int refreshIntervalSeconds;

    private AdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final AdParams params;

        public Builder(String posId) {
            params = new AdParams(posId);
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            params.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            params.splashOrientation = orientation;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            params.refreshIntervalSeconds = seconds;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
