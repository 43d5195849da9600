/*
 * Static helpers that send a local image path to the QQ SDK, either as an image share to QQ or as
 * a publish to Qzone. Both share one static Tencent instance and one listener that prints errors
 * and completion to standard output. Both fields are created when the class first loads, using
 * whichever activity FYAPP reports as top at that moment.
 */
package com.brivania.fyignore.yyb;

import android.os.Bundle;

import com.brivania.core.base.FYAPP;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareUtils {

	private static final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", FYAPP.getInstance().getTopActivity(), null);
	
	private static final IUiListener mIUiListener = new IUiListener() {
		@Override
		public void onWarning(int code) {
			
		}

		@Override
		public void onError(UiError error) {
			System.out.println("err" + error.errorDetail);
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object response) {
			System.out.println("ok");
		}
		
	};
	
	public static void shareImage(String path) {
		Bundle params = new Bundle();
		params.putInt("req_type", 5); // 类型：图片
		params.putString("imageLocalUrl", path); // 本地图片路径
		params.putString("appName", "\u732b\u4e4b\u5bbf\u7ea6\u8005"); // app名称
		params.putInt("cflag", 2);
		// The share is started on the calling thread, using the activity that is top at call time.
		mTencent.shareToQQ(FYAPP.getInstance().getTopActivity(), params, mIUiListener);
	}
	
	public static void shareToQzone(String path) {
		// The single path is wrapped in a list because the image is passed under imageUrl as a
		// string array list.
		ArrayList<String> imageUrls = new ArrayList<String>();  
		imageUrls.add(path);  
		
		final Bundle params = new Bundle();  
		params.putInt("req_type", 3);  
		params.putString("summary", "\u300a\u732b\u4e4b\u5bbf\u7ea6\u8005\u300b\uff0c\u4f60\u7684\u732b\u7cfb\u7537\u53cb\uff01");  

		params.putStringArrayList("imageUrl", imageUrls);    
		
		// Unlike shareImage, the publish is posted to the top activity's UI thread. The Runnable
		// looks up the top activity again when it runs.
		FYAPP.getInstance().getTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 mTencent.publishToQzone(FYAPP.getInstance().getTopActivity(), params, mIUiListener);
			}
		});
	}
}
