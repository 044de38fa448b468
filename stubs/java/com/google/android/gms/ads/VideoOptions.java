package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): video settings; the stand-in ads have no video. */
public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
