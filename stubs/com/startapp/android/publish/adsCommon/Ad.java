// Stand-in for the StartApp SDK (not served here): an ad.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
