package net.vallanex.view.image;

import android.content.Context;

import com.bm.library.PhotoView;

import e.b.a.l;
import e.b.a.u.k.g.b_2;
import e.b.a.y.f_2;
import e.b.a.y.j.m;

/**
 * Shows one image from imageUrl. Nothing is loaded until a LoadCallback is set.
 */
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
		l.c(context).a(imageUrl)
				.d(Integer.MIN_VALUE, Integer.MIN_VALUE).b().c()
				.a(new f_2<String, b_2>() {
					@Override
					public boolean a(Exception e, String model, m<b_2> target, boolean isFirstResource) {
						loadCallback.onLoadFailure();
						return false;
					}

					@Override
					public boolean a(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
						loadCallback.onLoadSuccess();
						return false;
					}
				}).a(this);
	}

	/**
	 * Setting the callback is what starts the load, so the callback is in place before either
	 * result arrives. Each call starts another load.
	 */
	public void setLoadCallback(LoadCallback loadCallback) {
		this.loadCallback = loadCallback;
		loadImage();
	}

}
