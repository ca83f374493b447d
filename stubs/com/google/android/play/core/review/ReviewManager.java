/* Stand-in for Google Play's in-app review (not served here): it shows nothing and keeps how many reviews were asked for. */
package com.google.android.play.core.review;

import android.app.Activity;

public class ReviewManager {
    private static int requestCount = 0;

    public static int getRequestCount() { return requestCount; }

    public void launchReviewFlow(Activity activity) { requestCount++; }
}
