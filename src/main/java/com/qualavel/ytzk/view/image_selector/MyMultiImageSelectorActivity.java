package com.qualavel.ytzk.view.image_selector;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;

import com.qualavel.ytzk.view.image_selector.bean.Image;

import java.io.File;

public class MyMultiImageSelectorActivity extends MultiImageSelectorActivity {

	@Override
	public void onCameraShot(final File imageFile) {
		if(imageFile != null) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
			// Grid position 1 is read each time the grid reloads, and selected once it holds the
			// shot: the scan adds it, however long that takes.
			mFragment.mGridView.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					Image image=(Image) mFragment.mGridView.getAdapter().getItem(1);
					if(image == null || !image.path.equals(imageFile.getAbsolutePath())) return;
					mFragment.mGridView.getAdapter().unregisterDataSetObserver(this);
					mFragment.selectImageFromGrid(image, MODE_MULTI);
				}
			});
		}

	}			
}
