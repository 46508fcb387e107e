// Stand-in for the StartApp SDK, which no registry here serves: an ad that loads.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
