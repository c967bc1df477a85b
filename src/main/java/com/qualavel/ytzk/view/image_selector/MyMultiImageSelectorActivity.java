package com.qualavel.ytzk.view.image_selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.qualavel.ytzk.view.image_selector.bean.Image;

import java.io.File;

public class MyMultiImageSelectorActivity extends MultiImageSelectorActivity {

	@Override
	public void onCameraShot(File imageFile) {
		if(imageFile != null) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
			Image temp=(Image) mFragment.mGridView.getAdapter().getItem(1);
			// Grid position 1 is read inside the task, one second after the scan broadcast, and
			// selected there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Image temp2=(Image) mFragment.mGridView.getAdapter().getItem(1);
					mFragment.selectImageFromGrid(temp2,1);
				}
			},1000);
		}

	}			
}
