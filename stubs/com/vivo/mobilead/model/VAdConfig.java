/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.model;

public class VAdConfig {
    private boolean debug;
    private String mediaId;
    private VCustomController customController;

    public boolean isDebug() {
        return debug;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private final VAdConfig config = new VAdConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            config.customController = controller;
            return this;
        }

        public VAdConfig build() {
            return config;
        }
    }
}
