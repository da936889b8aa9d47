// Stand-in for the Umeng social SDK's QQ share content (com.umeng.socialize.media.QQShareContent),
// written from the app's caller ShareActivity.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
