/*
 * A selectable image tile. Its image path is loaded through Glide from the MediaStore URI that
 * MediaFileUtils resolves for it, and a radio icon lights up when the tile is selected. Clicks
 * toggle selection; setImage and setSelected redraw only on a change, and every redraw reloads the
 * image. The constructor paints nothing, so the tile stays blank until one of those two methods
 * runs.
 */
package net.vallanex.view.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import net.vallanex.R;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.AppUtils;

public class FormRadioImage extends RelativeLayout {

	private Context context;
	private String image;
	private boolean selected = false;
	// view
	private ImageView radioIcon;
	private ImageView imageView;

	public FormRadioImage(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.form_radio_image_item, this);
		this.setContext(context);
		initViews();
	}

	protected void initViews() {
		radioIcon = (ImageView) findViewById(R.id.radio_item);
		imageView = (ImageView) findViewById(R.id.radio_image);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelected(!isSelected());
			}
		});
	}

	protected void updateView() {
		// Stops before Glide when AppUtils.isContextNull reports the context unusable, leaving
		// both the image and the icon unchanged.
		if (AppUtils.isContextNull(getContext())) {
			return;
		}
		Glide.with(getContext())
				.load(MediaFileUtils.findMediaStoreUri(context, image).toString())
				.dontAnimate().into(imageView);
		if (selected) {
			radioIcon.setBackgroundResource(R.drawable.radio_icon_light);
		} else {
			radioIcon.setBackgroundResource(R.drawable.radio_icon);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (null != o && o instanceof FormRadioImage) {
			// Compares image strings, so the other tile must hold a non-null image.
			return ((FormRadioImage)o).getImage().equals(this.getImage());
		} else {
			return false;
		}
	}

	public String getImage() {
		return image;
	}

	@Override
	public int hashCode() {
		// A null image hashes as the empty string, which gives 0.
		String img = this.getImage() == null ? "" : this.getImage();
		return img.hashCode();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setImage(String image) {
		// While image is null, every call redraws, even setImage(null).
		if (null == this.image || !this.image.equals(image)) {
			this.image = image;
			updateView();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			updateView();
		}
	}

	protected void setContext(Context context) {
		this.context = context;
	}
}
