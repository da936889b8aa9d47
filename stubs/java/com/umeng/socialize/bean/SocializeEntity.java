// Stand-in for the Umeng social SDK's share entity (com.umeng.socialize.bean.SocializeEntity),
// written from the app's caller ShareActivity, which only receives it in SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
