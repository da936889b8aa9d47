/*
 * Shows a grid of six share targets and, through the Umeng social SDK, posts the configured intro
 * text to whichever one is tapped. initView binds ShareAdapter to parallel arrays of labels and
 * icons. onItemClick maps the grid position to a platform, registers that platform's handler,
 * builds its content and calls postShare. WeChat, Moments, QZone and QQ go through the shared
 * mController with a link built from Global.config.siteurl, while the two weibo cases post plain
 * text through a service fetched separately. A touch on the activity itself or on the cancel label
 * closes it.
 */
package com.brivevel.housekeeping.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.ShareAdapter;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.widget.GridViewForScrollView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享到
 * 微信，微信朋友圈，qq空间 ，腾讯qq
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private GridViewForScrollView mGridView;
	ShareAdapter shareAdapter;
	private TextView cancleBtn;
	/**
	 * The labels and icons are parallel arrays, and onItemClick's case numbers follow the same
	 * order, so index i of each describes grid position i; reordering one means reordering all
	 * three.
	 */
	private String[] shareInfos = {"微信", "微信朋友圈", "QQ空间 ","腾讯QQ","腾讯微博","新浪微博"};
	private int[] picInfos = {R.drawable.icon_wechat_share, R.drawable.icon_friendcircle,
			R.drawable.icon_qqspace, R.drawable.icon_qq, R.drawable.icon_qq_weibo, R.drawable.icon_weibo};
	
	/**
	 * Cases 0 to 3 share this one controller, and each tap replaces its share media with the
	 * content for the platform just chosen.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * The intro is read once, when the activity is constructed, so Global.config must already be
	 * loaded before this screen opens.
	 */
	String contentString=Global.config.intro;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);

		initView();
	}

	private void initView() {
		mGridView = (GridViewForScrollView) findViewById(R.id.share_gridview);
		cancleBtn = (TextView) findViewById(R.id.share_cancle);
		// The adapter gets the icons in its constructor and the titles through a setter, both in
		// the same order.
		shareAdapter = new ShareAdapter(this, picInfos);
		shareAdapter.setTitles(shareInfos);
		mGridView.setAdapter(shareAdapter);
		mGridView.setOnItemClickListener(this);
		cancleBtn.setOnClickListener(this);
		 
	
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position is the grid index in shareInfos order: 0 WeChat friend, 1 Moments, 2 QZone, 3
		// QQ, 4 Tencent Weibo, 5 Sina Weibo. Any other value does nothing.
		switch (position) {
		case 0:{//微信

			//微信 appid appsecret
			String appID = "YOUR_WEIXIN_APP_ID";
		    String appSecret = "YOUR_WEIXIN_APP_SECRET";
		    // 添加微信平台
		    UMWXHandler wxHandler = new UMWXHandler(this,appID,appSecret);
		    wxHandler.addToSocialSDK();
		    
			// 设置微信好友分享内容
		    WeiXinShareContent weixinContent = new WeiXinShareContent();
		    //设置title
		    weixinContent.setTitle("江湖分享-微信");
		    weixinContent.setShareContent(contentString);
		    //设置分享内容的跳转URL
		    weixinContent.setTargetUrl(Global.config.siteurl+"/mobile/index.html");
			// setShareMedia has to come before postShare, because the post sends whatever media
			// the controller holds at that moment.
			mController.setShareMedia(weixinContent);
		    
			// The listener callbacks are empty, so this screen gives no feedback on whether the
			// post succeeded.
			mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
				}
			});
			break;}
		case 1:{//微信朋友圈
			String appId = "YOUR_WEIXIN_CIRCLE_APP_ID";  
			String appSecret = "YOUR_WEIXIN_CIRCLE_APP_SECRET";
			//设置微信朋友圈分享内容
			UMWXHandler wxCircleHandler = new UMWXHandler(this,appId, appSecret);
			// setToCircle(true) points this WeChat handler at Moments rather than a single chat.
			// It matches the CircleShareContent and SHARE_MEDIA.WEIXIN_CIRCLE used below.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();	
			
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle("江湖分享-朋友圈");
			circleMedia.setShareContent(contentString);
			circleMedia.setTargetUrl(Global.config.siteurl+"/mobile/index.html");
			mController.setShareMedia(circleMedia);
			mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					
				}
			});
			break;}
		case 2:{//QQ空间分享 
			String appId = "YOUR_QQ_APP_ID";  
			String appKey = "YOUR_QQ_APP_KEY";
			// QZone here and QQ in case 3 use the same id and key pair.
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ShareActivity.this,appId,appKey);
			qZoneSsoHandler.addToSocialSDK();
			
			QZoneShareContent  qzone = new QZoneShareContent();
			//设置分享内容
			qzone.setShareContent(contentString);
			//设置分享标题
			qzone.setTitle("江湖分享-QQ空间");
			//设置点击分享内容的跳转链接
			qzone.setTargetUrl(Global.config.siteurl+"/mobile/index.html");
			mController.setShareMedia(qzone);
			mController.postShare(ShareActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				}
			});
			break;}
		case 3:{//QQ好友
			String appId = "YOUR_QQ_APP_ID";  
			String appKey = "YOUR_QQ_APP_KEY";
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareActivity.this,appId,
					appKey);
			qqSsoHandler.addToSocialSDK();
			
			QQShareContent qqShareContent = new QQShareContent();
			//设置分享文字
			qqShareContent.setShareContent(contentString);
			//设置分享title
			qqShareContent.setTitle("江湖分享-QQ好友");
			//设置点击分享内容的跳转链接
			qqShareContent.setTargetUrl(Global.config.siteurl+"/mobile/index.html");
			mController.setShareMedia(qqShareContent);
			mController.postShare(ShareActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					
				}
			});
			break;}
		case 4:{//腾讯微博
			    //设置腾讯微博SSO授权
			    mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
			    UMSocialService mUmSocialService = UMServiceFactory.getUMSocialService(
			            "com.umeng.share", RequestType.SOCIAL);
			    mUmSocialService.setShareContent(
			            contentString+"：腾讯微博");
			    mUmSocialService.postShare(ShareActivity.this,SHARE_MEDIA.TENCENT,
			            new SocializeListeners.SnsPostListener() {

			                @Override
			                public void onStart() {
			                }

			                @Override
			                public void onComplete(SHARE_MEDIA platform, int eCode,
			                        SocializeEntity entity) {
			                }
			            });
			    break;}
		case 5:{//新浪微博
		    //设置新浪微博SSO授权
		    mController.getConfig().setSsoHandler(new SinaSsoHandler());
		    UMSocialService mUMSocialService = UMServiceFactory.getUMSocialService(
		            "com.umeng.share", RequestType.SOCIAL);
		    mUMSocialService.setShareContent(
		            contentString + ":新浪微博");
		    mUMSocialService.postShare(ShareActivity.this,SHARE_MEDIA.SINA,
		            new SocializeListeners.SnsPostListener() {

		                @Override
		                public void onStart() {
		                }

		                @Override
		                public void onComplete(SHARE_MEDIA platform, int eCode,
		                        SocializeEntity entity) {
		                }
		            });
			break;
		}
		default:
			break;
		}
	}

	/* 当点击对话框意外的地方关闭activity**/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the event as consumed. The first event that reaches the activity,
		// typically the initial press, already closes the screen.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only cancleBtn registers this listener, so any click that arrives here comes from the
		// cancel label.
		finish();
	}

}
