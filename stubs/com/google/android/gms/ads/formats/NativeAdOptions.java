// Stand-in for the Google Mobile Ads SDK (an ads service, not rebuilt): only what MainActivity calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/** Settings of native ads. */
public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignores the options, which the real builder keeps.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
