/*
 * Posts a status text or a photo to Renren through the Renren Android SDK, using one process-wide
 * helper. Every publish call first runs Renren authorization against the current activity and
 * sends the request asynchronously only when authorization completes. A view can be published as a
 * photo by drawing it into a bitmap and saving it as a JPEG in the cache directory. Results and
 * errors are logged and shown as toasts posted through a Handler, unless the caller supplies its
 * own listener.
 */
package com.garvador.app.TimetableWidget.Wali;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RenrenUtil {
	
	// 此处请填写第三方应用的 App ID
	private static final String APP_ID     = "";
	private static final String API_KEY    = "";
	private static final String SECRET_KEY = "";
	
	private static final String TAG = "RenrenUtil";
	
	/**
	 * Static and created only once, with the first activity passed to instance(). Later activities
	 * only re-initialise it through init.
	 */
	private static Renren m_theRenren = null;
	private static RenrenUtil m_theInstance = null;
	/**
	 * Replaced on every instance() call. Authorization and toasts always use the activity most
	 * recently passed in.
	 */
	private Activity m_theContext = null;
	private String m_tmpScreenShotPath = "";
	private Handler m_Handler = null;
	
	/**
	 * Not synchronized, so it is meant to be called from one thread. Each call swaps in the given
	 * activity even when the singleton already exists.
	 */
	public static RenrenUtil instance(Activity context) {
		if (m_theInstance == null) {
			m_theInstance = new RenrenUtil(context);
		}
		m_theInstance.setContext(context);
		return m_theInstance;
	}
	
	/**
	 * The Handler binds to the looper of the thread that first calls instance(), so showMessage
	 * always posts to that thread.
	 */
	protected RenrenUtil(Activity context) {
		if (m_theRenren == null) {
			m_theRenren = new Renren(APP_ID, SECRET_KEY, API_KEY, context);
		}
		
		m_Handler = new Handler();
				
		// A single fixed file under the cache directory. Each screenshot overwrites the previous
		// one.
		m_tmpScreenShotPath = new StringBuilder(context.getCacheDir().getPath())
		.append(File.separator)
		.append("tmp_screen_shot" + ".jpeg").toString();
	}
	
	public Activity getContext() {
		return m_theContext;
	}
	
	public void setContext(Activity context) {
		m_theContext = context;
		init(context);
	}
	
	public Renren getRenren() {
		return m_theRenren;
	}
	
	/**
	 * Does nothing if the shared Renren object was never created.
	 */
	public void init(Context context) {
		if (m_theRenren != null) {
			m_theRenren.init(context);
		}
	}
	
	/**
	 * 发布状态
	 * @param status 状态内容
	 * @param listener 发布回调
	 */
	public void publishStatus(final String status, final AbstractRequestListener<StatusSetResponseBean> listener) {
		// Publishing happens only from onComplete. An auth error posts a message and logs it, and
		// either cancel callback silently drops the status.
		RenrenAuthListener auth_listener = 	new RenrenAuthListener() {				
			@Override
			public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
				showMessage("");
				Log.e(TAG, "Renren Auth Error:" + renrenAuthError.getMessage());
			}
			@Override
			public void onComplete(Bundle values) {
				publishStatus_p(status, listener);
			}
			// An empty cancel handler means the caller's listener is never called when the user
			// backs out of login.
			@Override
			public void onCancelLogin() {}
			@Override
			public void onCancelAuth(Bundle values) {}
		};
		
		m_theRenren.authorize(m_theContext, auth_listener);
	}
	
	/**
	 * Sends the status without a further authorization check, so callers outside publishStatus
	 * must make sure the session is already authorized.
	 */
	protected void publishStatus_p(String status, AbstractRequestListener<StatusSetResponseBean> listener) {
		StatusSetRequestParam param = new StatusSetRequestParam(status);
		AsyncRenren async_renren = new AsyncRenren(m_theRenren);
		// A null listener is replaced by StatusSetListener, which only logs and shows messages.
		async_renren.publishStatus(param, listener == null ? new StatusSetListener() : listener, true);
	}
	
	/**
	 * 发布照片
	 * @param caption 照片说明
	 * @param imageFile 图片资源
	 * @param listener 发布回调
	 */
	public void publishPhoto(final String caption, final File imageFile, final AbstractRequestListener<PhotoUploadResponseBean> listener) {
		// Follows the same authorize-then-publish flow as publishStatus, and the request is sent
		// only after onComplete.
		RenrenAuthListener auth_listener = 	new RenrenAuthListener() {				
			@Override
			public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
				showMessage("");
				Log.e(TAG, "Renren Auth Error:" + renrenAuthError.getMessage());
			}
			@Override
			public void onComplete(Bundle values) {
				publishPhoto_p(caption, imageFile, listener);
			}
			@Override
			public void onCancelLogin() {}
			@Override
			public void onCancelAuth(Bundle values) {}
		};
		
		m_theRenren.authorize(m_theContext, auth_listener);
	}
	
	protected void publishPhoto_p(String caption, final File imageFile,AbstractRequestListener<PhotoUploadResponseBean> listener) {
		PhotoUploadRequestParam param = new PhotoUploadRequestParam(imageFile);
		param.setCaption(caption);
		AsyncRenren async_renren = new AsyncRenren(m_theRenren);
		// A null listener falls back to PhotoUploadListener.
		async_renren.publishPhoto(param, listener == null ? new PhotoUploadListener() : listener);
	}
	
	/**
	 * 发布截图
	 * @param view 待截图
	 * @param caption 照片说明
	 * @param listener 发布回调
	 */
	public void publishPhoto(View view, String caption, AbstractRequestListener<PhotoUploadResponseBean> listener) {
		// 保存截图
		saveBitmap(takeScreenShot(view), m_tmpScreenShotPath);
		// 发布截图
		File f = new File(m_tmpScreenShotPath);
		// saveBitmap swallows write errors, so this existence check is the only guard before
		// uploading.
		if(!f.exists()){
			Log.d(TAG, "");
		}else{
			publishPhoto(caption, f, listener);
		}
	}
	
	/**
	 * Draws the view into a new ARGB_8888 bitmap of the view's current size. Bitmap.createBitmap
	 * throws IllegalArgumentException if the width or height is zero, for example before layout.
	 */
	protected Bitmap takeScreenShot(View v){
		// 由此view和其子view创建bitmap.
		Bitmap b = Bitmap.createBitmap(v.getWidth(),v.getHeight(),Bitmap.Config.ARGB_8888);
		// The layout call keeps the view's current bounds, so drawing uses that exact area.
		Canvas c = new Canvas(b); 
		// 获得屏幕的边界并且粘贴在canvas
		v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight()); 
		// 画进bitmap
		v.draw(c);
		return b;
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100. A null bitmap writes nothing.
	 */
	protected void saveBitmap(Bitmap bmpToSave, String filePath) {
		if (bmpToSave == null) {
			return;
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			if (fos != null)
			{
				// Any exception is only printed to the log; the stream is not closed on that path,
				// and the caller is not told.
				bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		}
	}
	
	protected void deleteFile(String filePath) {
		File f = new File(filePath);
		f.delete();
	}
	
	/**
	 * Posting to the Handler lets callers on any thread show a toast; it is shown on the Handler's
	 * thread with m_theContext as read at run time.
	 */
	public void showMessage(final String msg) {
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(m_theContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Default callbacks for photo uploads: errors are logged at error level, and the "" + prefix
	 * turns a null message into the text "null".
	 */
	private class PhotoUploadListener extends AbstractRequestListener<PhotoUploadResponseBean> {

		@Override
		public void onComplete(PhotoUploadResponseBean bean) {
			Log.d(TAG, "");
			showMessage("");
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
			Log.e(TAG, ""+renrenError.getMessage());
			showMessage(""+renrenError.getMessage());
		}

		@Override
		public void onFault(Throwable fault) {
			Log.e(TAG, ""+fault.getMessage());
			showMessage(""+fault.getMessage());
		}
	}
	
	/**
	 * Default callbacks for status posts. Unlike the photo listener, errors are logged at debug
	 * level, and the raw message, which may be null, goes to the toast.
	 */
	private class StatusSetListener extends AbstractRequestListener<StatusSetResponseBean> {

		@Override
		public void onComplete(StatusSetResponseBean bean) {
			Log.d(TAG, "");
			showMessage("");
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
			Log.d(TAG, ""+renrenError.getMessage());
			showMessage(renrenError.getMessage());
		}

		@Override
		public void onFault(Throwable fault) {
			Log.d(TAG, ""+fault.getMessage());
			showMessage(fault.getMessage());
		}
	}
	
}
