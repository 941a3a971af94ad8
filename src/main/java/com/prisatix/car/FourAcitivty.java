/*
 * Shows the member's account tab. When a member id is set, it counts the locally stored
 * footprints, posts the member id to the info endpoint, and fills the avatar, nickname, collection
 * counts and order badges from the parsed InfoEntity. The profile request and the shop-status
 * request both write the shared field infoEtinty. InitData, SetOrderCount and SavePersonalData
 * read it only after a reply whose res is 1. Clicks route to other screens, and the screens opened
 * with request code 1 trigger a reload in onActivityResult when they return.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.ContactEntity;
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.entity.ProductChild;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SaveFootprint;
import com.prisatix.car.view.XCRoundImageViewByXfermode;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class FourAcitivty extends Activity {
	/**
	 * Footprint records loaded from SaveFootprint. Its size feeds footprint_number, and the list
	 * itself is handed to the footprints screen.
	 */
	private ArrayList<ProductChild> getDatabasenumber;

	/**
	 * Last parsed info reply. Every GetInfo or GetShopStatus response replaces it, and it is set
	 * to null when parsing fails.
	 */
	private InfoEntity infoEtinty;
	private String infourl = StaticData.SERVER_ADDRESS + "/json/member/info/detail.aspx";

	@ViewInject(R.id.face)
	private XCRoundImageViewByXfermode face = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fouracitivty);
		// Injection must run before initdata, because initdata and the later callbacks write into
		// the injected views.
		ViewUtils.inject(this);

		initdata();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	@ViewInject(R.id.tx_delivery_count)
	private TextView tx_delivery_count;

	@ViewInject(R.id.tx_evaluate_count)
	private TextView tx_evaluate_count;

	@ViewInject(R.id.tx_pay_count)
	private TextView tx_pay_count;

	@ViewInject(R.id.tx_receiving_count)
	private TextView tx_receiving_count;

	@ViewInject(R.id.tx_refund_count)
	private TextView tx_refund_count;

	private void initdata() {
		// With an empty member id nothing is loaded, and the layout keeps its default contents.
		if (!"".equals(StaticData.memberid)) {
			getDatabasenumber = (ArrayList<ProductChild>) SaveFootprint.GetDatabase(FourAcitivty.this);
			// A null result from the store shows "0" instead of failing on size().
			footprint_number.setText(getDatabasenumber == null ? "0" : String
					.valueOf(getDatabasenumber.size()));
			GetInfo();
		}

	}

	@ViewInject(R.id.nickname)
	private TextView nickname = null;

	private void GetInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The request is asynchronous: onStart opens the progress dialog, and both failure and
		// success close it before doing anything else.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, infourl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(FourAcitivty.this, "正在请求数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(FourAcitivty.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("个人信息", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// Malformed JSON leaves a null entity, and so does an empty body, since
						// Gson returns null for it. One null check below covers both cases.
						try {
							infoEtinty = gson.fromJson(arg0.result,
									InfoEntity.class);
						} catch (JsonSyntaxException e) {
							infoEtinty = null;
						}
						if (infoEtinty == null) {
							Toast.makeText(FourAcitivty.this, "请求失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Only res 1 counts as success. Any other value shows the server's msg
						// text instead.
						if (infoEtinty.getRes() == 1) {
							InitData();
						} else {
							Toast.makeText(FourAcitivty.this,
									infoEtinty.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	@ViewInject(R.id.collshopcount)
	private TextView collshopcount = null;

	@ViewInject(R.id.collproductcount)
	private TextView collproductcount = null;

	private void InitData() {

		// The face path from the reply is appended to the server address. A failed load falls back
		// to the bundled default head image.
		BitmapUtils bitmapUtils = new BitmapUtils(
				FourAcitivty.this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default_heads);
		bitmapUtils.display(face,
				StaticData.SERVER_ADDRESS + infoEtinty.getFace());
		// An empty nickname is replaced by a fixed placeholder label.
		if (!"".equals(infoEtinty.getNickname())) {
			nickname.setText(infoEtinty.getNickname());
		} else {
			nickname.setText("新用户");
		}
		collshopcount.setText(infoEtinty.getCollshopcount());
		collproductcount.setText(infoEtinty.getCollproductcount());
		// Copies the shop review and deletion flags into static fields of StaticData, where they
		// stay after this activity is gone.
		StaticData.shopisexamine = infoEtinty.isShopisexamine();
		StaticData.shopisdel = infoEtinty.isShopisdel();
		SetOrderCount();
		// Caches the nickname and face path in preferences once the views are filled.
		SavePersonalData();
	}

	private void SetOrderCount() {
		// mlist and countTx are matched by index in the order pay, delivery, receiving, evaluate,
		// refund. Reordering one list without the other puts counts on the wrong badge.
		ArrayList<Integer> mlist = new ArrayList<Integer>();
		mlist.add(Integer.valueOf(infoEtinty.getDaifukuan()));
		mlist.add(Integer.valueOf(infoEtinty.getDaifahuo()));
		mlist.add(Integer.valueOf(infoEtinty.getDaishouhuo()));
		mlist.add(Integer.valueOf(infoEtinty.getDaipingjia()));
		mlist.add(Integer.valueOf(infoEtinty.getShouhou()));

		ArrayList<TextView> countTx = new ArrayList<TextView>();
		countTx.add(tx_pay_count);
		countTx.add(tx_delivery_count);
		countTx.add(tx_receiving_count);
		countTx.add(tx_evaluate_count);
		countTx.add(tx_refund_count);
		for (int i = 0; i < mlist.size(); i++) {
			Integer temp = mlist.get(i);
			// A positive count shows its badge: for example, daifahuo 3 makes tx_delivery_count
			// visible with the text "3". Zero or less hides it with INVISIBLE, which keeps its
			// layout space.
			if (temp > 0) {
				countTx.get(i).setVisibility(View.VISIBLE);
				countTx.get(i).setText(String.valueOf(temp));
			} else {
				countTx.get(i).setVisibility(View.INVISIBLE);
			}

		}
	}

	@OnClick({ R.id.setting_button, R.id.centremessage_button,
			R.id.customerservices_button, R.id.opinion, R.id.pay,
			R.id.delivery, R.id.receiving, R.id.evaluate, R.id.refund,
			R.id.usedcar, R.id.mycar, R.id.footprints, R.id.merchants,
			R.id.goods, R.id.chasers, R.id.job, R.id.personal_button, R.id.all,
			R.id.enter })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		// With an empty member id, every listed button opens the login screen with request code 1,
		// so onActivityResult reloads the tab after login.
		if ("".equals(StaticData.memberid)) {
			intent.setClass(FourAcitivty.this, LoginActivity.class);
			FourAcitivty.this.startActivityForResult(intent, 1);
		} else {
			switch (v.getId()) {
			case R.id.setting_button:
				intent.setClass(FourAcitivty.this, SettingsActivity.class);
				// Request code 1, so that returning after a logout shows the tab logged out.
				FourAcitivty.this.startActivityForResult(intent, 1);
				break;
			case R.id.centremessage_button:
				intent.setClass(FourAcitivty.this, MessageCenter.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.personal_button:
				intent.setClass(FourAcitivty.this, PersonalInformation.class);
				// Opened for a result as well, so profile edits are reloaded on return.
				FourAcitivty.this.startActivityForResult(intent, 1);
				break;
			case R.id.goods:
				intent.setClass(FourAcitivty.this, CollectionGoods.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.merchants:
				intent.setClass(FourAcitivty.this, CollectionMerchants.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.footprints:
				intent.setClass(FourAcitivty.this, FootprintsActivity.class);
				Bundle mBundle = new Bundle();
				// Hands over the footprint list loaded in initdata or onActivityResult under the
				// key SER_KEY.
				mBundle.putSerializable("SER_KEY", getDatabasenumber);
				intent.putExtras(mBundle);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.pay:
				intent.setClass(FourAcitivty.this, MyOrders.class);
				// The position extra sent to MyOrders is 0 for the all button and 1 to 4 for pay,
				// delivery, receiving and evaluate, the same order as the badges. Refund opens
				// RefundActivity instead.
				intent.putExtra("position", 1);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.delivery:
				intent.setClass(FourAcitivty.this, MyOrders.class);
				intent.putExtra("position", 2);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.receiving:
				intent.setClass(FourAcitivty.this, MyOrders.class);
				intent.putExtra("position", 3);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.evaluate:
				intent.setClass(FourAcitivty.this, MyOrders.class);
				intent.putExtra("position", 4);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.refund:
				intent.setClass(FourAcitivty.this, RefundActivity.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.all:
				intent.setClass(FourAcitivty.this, MyOrders.class);
				intent.putExtra("position", 0);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.chasers:
				intent.setClass(FourAcitivty.this, MyChasers.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.job:
				intent.setClass(FourAcitivty.this, JobActivity.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.usedcar:
				intent.setClass(FourAcitivty.this, MyUsedCar.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.mycar:
				intent.setClass(FourAcitivty.this, MyCarActivity.class);
				FourAcitivty.this.startActivity(intent);
				break;
			case R.id.enter:
				// Which shop screen opens depends on the live shop status, so the server is asked
				// first instead of starting a screen here.
				GetShopStatus();
				break;
			case R.id.customerservices_button:
				GetCustomerServicesData();
				break;
			case R.id.opinion:
				intent.setClass(FourAcitivty.this, MyOpinion.class);
				FourAcitivty.this.startActivity(intent);
				break;

			}
		}

	}

	/**
	 * Re-posts the member info request and picks the shop screen from the fresh shopstatus. It
	 * overwrites infoEtinty but does not refresh the views.
	 */
	private void GetShopStatus() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, infourl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(FourAcitivty.this, "正在请求数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(FourAcitivty.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("个人信息", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						try {
							infoEtinty = gson.fromJson(arg0.result,
									InfoEntity.class);
						} catch (JsonSyntaxException e) {
							infoEtinty = null;
						}
						if (infoEtinty == null) {
							Toast.makeText(FourAcitivty.this, "请求失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (infoEtinty.getRes() == 1) {
							Intent intent = new Intent();
							int status = infoEtinty.getShopstatus();
							// Status 1 opens the shop home with its id, status 0 opens the waiting
							// screen, and any other value opens the application form.
							if (status == 1) {
								intent.setClass(FourAcitivty.this,
										MerchantsHome.class);
								intent.putExtra("id", infoEtinty.getShopid());
							} else if (status == 0) {
								intent.setClass(FourAcitivty.this,
										WaitAvoidAuditing.class);
							} else {
								intent.setClass(FourAcitivty.this,
										ApplicationEnter.class);
								// A null or empty shop id is sent as an empty string, so this
								// extra is never null.
								intent.putExtra(
										"shopid",
										TextUtils.isEmpty(infoEtinty
												.getShopid()) ? "" : infoEtinty
												.getShopid());
							}
							startActivity(intent);
						} else {
							Toast.makeText(FourAcitivty.this,
									infoEtinty.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	@ViewInject(R.id.footprint_number)
	private TextView footprint_number = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any return on code 1 reloads the profile and footprint count
		// if a member id is now set; without one, the layout comes back as a new start shows it.
		switch (requestCode) {
		case 1:
			if (!"".equals(StaticData.memberid)) {
				GetInfo();
				getDatabasenumber = (ArrayList<ProductChild>) SaveFootprint.GetDatabase(FourAcitivty.this);
				footprint_number.setText(getDatabasenumber == null ? "0"
						: String.valueOf(getDatabasenumber.size()));
			} else {
				// Setting the layout again and re-injecting replaces every view, which clears the
				// nickname, counts and badges of the previous member.
				setContentView(R.layout.fouracitivty);
				ViewUtils.inject(this);
			}
			break;

		default:
			break;
		}
	}

	private String servicesurl = StaticData.SERVER_ADDRESS
			+ "/json/about/contact.aspx";

	/**
	 * Fetches the service contact with a POST that has no parameters, then opens the dialer with
	 * contact_phone. ACTION_DIAL only fills in the number and does not place the call.
	 */
	private void GetCustomerServicesData() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, servicesurl,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(FourAcitivty.this, "正在获取数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(FourAcitivty.this, "操作失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("联系方式", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						ContactEntity ContactEntity = gson.fromJson(
								arg0.result, ContactEntity.class);
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + ContactEntity.getContact_phone()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FourAcitivty.this.startActivity(intent);
					}

				});
	}

	private void SavePersonalData() {
		// The preferences file is named after the login user name, so each account keeps its own
		// cached name and logo.
		SharedPreferences sp = getSharedPreferences(StaticData.loginusername,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", infoEtinty.getNickname());
		editor.putString("logo", infoEtinty.getFace());
		// commit writes synchronously, before the method returns.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry pushed in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
