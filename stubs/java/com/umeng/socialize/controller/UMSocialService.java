// Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService),
// written from the app's caller ShareActivity. No sign-in or share service exists here: postShare
// prints what it was asked to share, then tells the listener onStart and onComplete with
// NO_CLIENT, because no client app for that platform is installed.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** onComplete code of this stand-in: the platform's client is not installed. */
	private static final int NO_CLIENT = -1;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Shares the media set last if any, else the text set by setShareContent (no title, no link). */
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		String title = null, text = shareContent, link = null;
		if (shareMedia != null) {
			title = shareMedia.getTitle();
			text = shareMedia.getShareContent();
			link = shareMedia.getTargetUrl();
		}
		System.out.println("分享到 " + platform + "：标题=" + title + "，内容=" + text + "，链接=" + link
				+ "（未安装 " + platform + " 客户端，未分享）");
		listener.onStart();
		listener.onComplete(platform, NO_CLIENT, new SocializeEntity());
	}
}
