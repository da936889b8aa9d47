// Stand-in for the Umeng social SDK's WeChat-Moments share content (com.umeng.socialize.weixin.media.CircleShareContent),
// written from the app's caller ShareActivity.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
