// Stand-in for Google Mobile Ads' native ad (see com/google/android/gms/ads/Ads.kt): a plain ad
// with no content, which the stand-in AdLoader hands back.
package com.google.android.gms.ads.formats

class UnifiedNativeAd
