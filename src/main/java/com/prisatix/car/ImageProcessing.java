/*
 * Displays one photo whose path comes from a Photo object passed serialized under the "SER_KEY"
 * extra. onCreate injects the image view, then Initview reads the extra and has BitmapUtils load
 * that path into it. The activity registers with the app's activity manager on create and removes
 * itself on destroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.entity.Photo;
import com.prisatix.yichekecar.R;

public class ImageProcessing extends Activity
{
	private Photo photo;

	@ViewInject(R.id.img)
	private ImageView img = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageprocessing);
		ViewUtils.inject(this);
		Initview();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void Initview()
	{
		// The cast requires the extra to hold a Photo.
		photo = (Photo) getIntent().getSerializableExtra("SER_KEY");
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(img, photo.getPhotoPath());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
