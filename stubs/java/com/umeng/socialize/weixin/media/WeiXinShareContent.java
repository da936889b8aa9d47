// Stand-in for the Umeng social SDK's WeChat-friend share content (com.umeng.socialize.weixin.media.WeiXinShareContent),
// written from the app's caller ShareActivity.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
