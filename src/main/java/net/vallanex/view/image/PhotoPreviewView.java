/*
 * A zoomable PhotoView that loads one image from a stored URL with Glide and reports the outcome
 * through LoadCallback. Loading starts only when setLoadCallback is called, so the callback is set
 * before either listener method can run.
 */
package net.vallanex.view.image;

import android.content.Context;

import com.bm.library.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PhotoPreviewView extends PhotoView {

	private String imageUrl;

	private Context context;

	public PhotoPreviewView(Context context, String imageUrl) {
		super(context);
		this.context = context;
		this.imageUrl = imageUrl;
	}

	public interface LoadCallback {
		void onLoadSuccess();

		void onLoadFailure();
	}

	private LoadCallback loadCallback;

	private void loadImage() {
		// Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image is
		// fetched at full size before centerCrop. Both listener methods return false, which lets
		// Glide still put the drawable or error image into this view after the callback runs.
		Glide.with(context).load(imageUrl)
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop().crossFade()
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						loadCallback.onLoadFailure();
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						loadCallback.onLoadSuccess();
						return false;
					}
				}).into(this);
	}

	public void setLoadCallback(LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		loadImage();
	}

}
