// Stand-in for the Google Mobile Ads SDK (an ads service, not rebuilt): only what MainActivity calls.
package com.google.android.gms.ads;

/** The video of a native ad. The ads handed in here have none. */
public class VideoController {
    /**
     * Fixed at false; the real one reports whether the ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
