/*
 * Shows collected merchants in a swipeable list. Each row has a logo and a name, and a control
 * that removes the entry on the server. generateView inflates the row, and fillValues binds it and
 * attaches a Delect listener holding the row's position. A click posts memberid, toid and type 1
 * to the same delete endpoint the goods adapter uses, with a progress dialog during the call. A
 * response with res 1 removes the entity from the shared list and triggers notifyDataSetChanged.
 * The returned msg is shown as a toast in every parsed case.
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
 * 我的收藏_收藏的商家
 *
 */
public class CollectionMerchantsAdapter extends BaseSwipeAdapter {
	private Activity context;
	private ArrayList<CollectionEntity> data;

	public CollectionMerchantsAdapter(Activity context,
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

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// A constant id; every row uses the same swipe container.
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		// Inflating with parent and attachToRoot false gives the root proper layout params without
		// inserting it into the parent.
		return context.getLayoutInflater().inflate(
				R.layout.collectionmerchantsadapter_item, parent, false);
	}

	@Override
	public void fillValues(int position, View convertView) {
		CollectionEntity collectionEntity = data.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(img,
				StaticData.SERVER_ADDRESS + collectionEntity.getLogo());
		name.setText(collectionEntity.getName());
		// The listener is replaced on each bind, so a recycled row deletes the item it now shows.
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
			// The entity is captured before the request so the later removal targets this object,
			// found by equals, even if the list shifts in the meantime.
			final CollectionEntity entity = data.get(position);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("toid", data.get(position).getToid());
			params.addQueryStringParameter("type", "1");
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
								// Any res other than 1 keeps the list unchanged, yet msg is still
								// shown. Malformed JSON goes to the catch with no toast, after the
								// dialog has already been dismissed.
								if (json.getInt("res") == 1) {
									data.remove(entity);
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
