/*
 * Shows collected goods in a swipeable list and lets each row remove its entry on the server.
 * generateView inflates a row, and fillValues binds image, name and price for a position and
 * attaches a Delect listener that holds that position. A click posts memberid, toid and type 2 to
 * the collection delete endpoint and shows a progress dialog during the request. When the response
 * has res 1, the click drops the item from the shared list and refreshes. The server's msg is
 * shown as a toast whether or not the item was removed.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.entity.CollectionEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏_收藏的商品
 *
 */
public class CollectionGoodsAdapter extends BaseSwipeAdapter {
	private Activity context;
	private ArrayList<CollectionEntity> data;

	public CollectionGoodsAdapter(Activity context,
			ArrayList<CollectionEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CollectionEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The same swipe container id is used for every position.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		// With attachToRoot false, the root's layout params are resolved against the parent, but
		// the row is not added to it here.
		return context.getLayoutInflater().inflate(
				R.layout.collectiongoodsadapter_item, parent, false);
	}

	@Override
	public void fillValues(int position, View convertView) {
		CollectionEntity collectionEntity = data.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(img,
				StaticData.SERVER_ADDRESS + collectionEntity.getImgurl());
		name.setText(collectionEntity.getName());
		price.setText("￥" + collectionEntity.getPrice());
		// Each bind sets a new listener, replacing the one from the view's earlier position, so a
		// reused row acts on its current item.
		ll.setOnClickListener(new Delect(position));
	}

	class Delect implements View.OnClickListener {
		private String url = StaticData.SERVER_ADDRESS
				+ "/json/member/collection/delete.aspx";
		private int position;

		public Delect(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			// The entity is captured now so that onSuccess removes this object by equals, not
			// whatever sits at the index when the response arrives.
			final CollectionEntity item = data.get(position);
			params.addQueryStringParameter("toid", item.getToid());
			params.addQueryStringParameter("type", "2");
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							StaticData.ShowDialog(context, "正在取消收藏");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							StaticData.DissDialog();
							StaticData.Settoast(context, "操作失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							StaticData.DissDialog();
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								// Only res 1 removes the item. Any other value leaves the list as
								// it is but still shows msg. A body without valid JSON or these
								// keys falls into the catch after the dialog is already dismissed,
								// and no toast is shown.
								if (json.getInt("res") == 1) {
									data.remove(item);
									notifyDataSetChanged();
								}
								String msg = json.getString("msg");
								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
										.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
