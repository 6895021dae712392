/*
 * Shows one remote image inside a Container. preload() starts a single FileLoader download of the
 * URL given to setUrl, so setUrl must come before preload. preload must come before render, which
 * reads the loader's state. render builds the frame and image views and shows the image at once if
 * the file is already on disk. Otherwise it swaps the loader's listener for one that shows the
 * image on arrival, so the preload callbacks no longer fire after that. initContainer must run
 * before render, show or hide.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.DioImageView;
import com.calsavex.ads.ads.tools.FileLoader;
import com.calsavex.ads.exceptions.AdViewException;

import unnamed.StringDecoder;

public class ImageHelper extends Component{

	Container container;
	FrameLayout frameLayout;
	DioImageView imageView;

	String url;
	OnClickListener clickListener;
	OnErrorListener errorListener;
	OnPreloadListener preloadListener;
	OnPreloadErrorListener preloadErrorListener;

	FileLoader fileLoader;

	public static final String FEATURE_ROUND_FRAME = StringDecoder.decode("");

	public ImageHelper(){}


	public void detachLayout(){
		// Drops only the view references; the container and the loaded file are kept.
		imageView = null;
		frameLayout = null;
	}

	public Container getContainer(){
		return container;
	}

	public Uri getImageUri(){
		// Prefers the local file once downloaded, falls back to the remote URL, and returns null
		// if neither exists.
		if(isImageLoaded()){
			return fileLoader.getUri();
		}else if(url != null){
			return Uri.parse(url);
		}
		return null;
	}

	public void hide(){
		container.hide();
	}

	public void initContainer(Context context){
		container = new Container(context);
	}

	public boolean isImageLoaded(){
		// Treated as not loaded until preload has created a loader.
		return fileLoader != null ? fileLoader.isFileLoaded() : false;
	}

	public void preload(){
		// Further calls do nothing once a loader exists, so the download starts only once.
		if(fileLoader == null){
			fileLoader = new FileLoader(url);
			fileLoader.setListener(new FileLoader.OnLoadedListener() {
				@Override
				public void onLoadError() {
					if(preloadErrorListener != null){
						preloadErrorListener.onPreloadError();
					}
				}

				@Override
				public void onLoaded() {
					if(preloadListener != null){
						preloadListener.onPreload();
					}
				}
			});
			fileLoader.exec();
		}
	}

	public void render(Context context) throws AdViewException{

		frameLayout = new FrameLayout(context.getApplicationContext());

		imageView = new DioImageView(context.getApplicationContext());
		// isFeatureSet comes from Component; the feature must be set before render to take effect.
		if(isFeatureSet(FEATURE_ROUND_FRAME)){
			imageView.setRoundFrame();
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick();
				}
			}
		});

		RelativeLayout.LayoutParams frParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(frParams);

		// Throws a NullPointerException if preload was never called.
		if(fileLoader.isFileLoaded()){
			showImage(fileLoader.getUri());
		}else{
			// Replaces the preload listener, so a pending preload now reports to errorListener
			// instead of preloadErrorListener.
			fileLoader.setListener(new FileLoader.OnLoadedListener() {
				@Override
				public void onLoadError() {
					if(errorListener!= null){
						errorListener.onError();
					}
				}

				@Override
				public void onLoaded() {
					try{
						showImage(fileLoader.getUri());
					}catch(Exception e){
						// A failure while displaying is reported the same way as a failed
						// download.
						onLoadError();
					}
				}
			});
		}
	}

	public void setOnClickListener(OnClickListener clickListener){
		this.clickListener = clickListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener){
		this.errorListener = errorListener;
	}

	public void setOnPreloadErrorListener(OnPreloadErrorListener errorListener){
		this.preloadErrorListener = errorListener;
	}

	public void setOnPreloadListener(OnPreloadListener preloadListener){
		this.preloadListener = preloadListener;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public void show(){
		container.show();
	}

	private void showImage(Uri uri) throws AdViewException {
		// For target SDK 17 and below, decode the bitmap with an explicit density instead of loading the URI directly.
		if (Controller.getInstance().getTargetSdkVersion() > 17) {
			imageView.setImageURI(uri);
		} else {
			float logicalDensity = frameLayout.getContext().getResources().getDisplayMetrics().density;
			// Truncates the density, e.g. 2.75 becomes 2; both options get the same value so the
			// bitmap is not rescaled.
			int density = (int) logicalDensity;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = density;
			options.inTargetDensity = density;

			Bitmap src = BitmapFactory.decodeFile(uri.getPath(), options);
			imageView.setImageBitmap(src);
		}
		FrameLayout.LayoutParams frImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frImageParams.gravity = Gravity.TOP;
		imageView.setLayoutParams(frImageParams);
		// With full width and wrap-content height, this keeps the image's aspect ratio, pinned to
		// the top of the frame.
		imageView.setAdjustViewBounds(true);

		frameLayout.addView(imageView);

		container.setView(frameLayout);
		// The container is rendered only after the image is in the frame, so it never shows an
		// empty view.
		container.render();
	}

	public static abstract class OnErrorListener {
		abstract public void onError();
	}

	public interface OnPreloadListener {
		void onPreload();
	}

	public interface OnPreloadErrorListener {
		void onPreloadError();
	}

	public static abstract class OnClickListener {
		abstract public void onClick();
	}
}
