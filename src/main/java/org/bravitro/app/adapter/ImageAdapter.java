/*
 * Supplies ImageViews to an AdapterView from a list of local image file paths, decoding the file
 * into a bitmap on every getView call. getItem returns null and getItemId returns 0 for every
 * position, so callers get no item object or stable id from this adapter.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.bravitro.app.R;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<String> images;
	private int slctNumber = 0;

	public ImageAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView image;

		String fname = images.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A 32 KiB scratch buffer for the decoder is allocated on each call.
		options.inTempStorage = new byte[32 * 1024];

		if (convertView == null) {
			// Inflated with no parent, so the row takes the explicit 300 by 400 pixel layout
			// params set after decoding.
			convertView = LayoutInflater.from(context).inflate(R.layout.slide_list_item, null);
			image = convertView.findViewById(R.id.imgSlide);
			convertView.setTag(new ViewHolder(image));
		} else {
			image = (ImageView) convertView;
		}
		// Decode the image file straight from its descriptor
		FileInputStream fs = null;
		try {
			// A missing or unreadable path throws here; the exception is only printed and the view
			// is returned without a new bitmap.
			fs = new FileInputStream(new File(fname));
			image.setImageBitmap(
					BitmapFactory.decodeFileDescriptor(
							fs.getFD(), null, options));
			// The view's id is set to the list position it shows.
			image.setId(position);
			image.setLayoutParams(new AbsListView.LayoutParams(300, 400));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, whether decoding succeeded or not; a failure to
			// close is only printed.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException closeExp) {
					closeExp.printStackTrace();
				}
			}

		}

		return convertView;
	}

	private class ViewHolder {
		private final ImageView imgSlide;

		public ViewHolder(ImageView imgSlide) {
			this.imgSlide = imgSlide;
		}
	}
}
