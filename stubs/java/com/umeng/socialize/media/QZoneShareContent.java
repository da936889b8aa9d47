// Stand-in for the Umeng social SDK's QQ-Zone share content (com.umeng.socialize.media.QZoneShareContent),
// written from the app's caller ShareActivity.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
