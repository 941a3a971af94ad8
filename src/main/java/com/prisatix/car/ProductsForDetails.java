/*
 * Shows one product to a buyer and lets a member favourite it, add it to the cart or buy it now.
 * onCreate starts two independent POST requests. The detail reply fills the texts, the spec list
 * and GraphicDisplayFragment, and is also saved as a footprint. The picture reply fills the pager.
 * Spec taps come back from ProDuctsForSpecAdapter through mHandles into currentspec, which SpecStr
 * and SetSpecPrice read. The quantity arrives through count(). specs and currentspec stay null
 * until InitData has run, so spec messages and member actions depend on the detail having arrived
 * first.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.adapter.ProDuctsForSpecAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.entity.ProductChild;
import com.prisatix.car.entity.ProductDetailEntity;
import com.prisatix.car.entity.ProductsCarEntity;
import com.prisatix.car.entity.ShoppingcarEntity;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.fragment.GraphicDisplayFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SaveFootprint;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.AdditionAndSubtraction;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 (buyer): pictures, name, price, sales, specs and quantity of the goods or service "id";
 * its shop, its comments and its pictures-and-attributes page (GraphicDisplayFragment); favourite,
 * add to cart and buy now for members. Every product opened is kept as a footprint.
 */
public class ProductsForDetails extends Activity implements AdditionAndSubtraction.CountChange {
	/**
	 * detail and graphic are alternate panes. graphicbtn hides the first and shows the second,
	 * which hosts GraphicDisplayFragment.
	 */
	@ViewInject(R.id.detail)
	private View detail = null;
	@ViewInject(R.id.graphic)
	private View graphic = null;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager = null;
	@ViewInject(R.id.name)
	private TextView name = null;
	@ViewInject(R.id.price)
	private TextView price = null;
	@ViewInject(R.id.volume)
	private TextView volume = null;
	@ViewInject(R.id.shopname)
	private TextView shopname = null;
	@ViewInject(R.id.collection)
	private TextView collection = null;
	@ViewInject(R.id.speclist)
	private ListView speclist = null;
	/**
	 * numbers reports its value through count(), because onCreate registers this activity as its
	 * listener.
	 */
	@ViewInject(R.id.numbers)
	private AdditionAndSubtraction numbers = null;

	/**
	 * All five endpoints are posted with query-string parameters. Send tells the three member
	 * actions apart by comparing against these URL strings, so they must stay distinct.
	 */
	private String detailurl = StaticData.SERVER_ADDRESS + "/json/product/detail.aspx";
	private String picurl = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";
	private String collectionurl = StaticData.SERVER_ADDRESS + "/json/member/collection/add.aspx";
	private String clearurl = StaticData.SERVER_ADDRESS + "/json/member/collection/delete.aspx";
	private String carturl = StaticData.SERVER_ADDRESS + "/json/member/shoppingcar/add.aspx";
	/**
	 * Taken from the caller's "id" extra and sent as id, toid or productid by every request; the
	 * comments page receives it too.
	 */
	private String id;
	/**
	 * Stays null until the detail reply arrives, and the click handlers return early while it is
	 * null.
	 */
	private ProductDetailEntity detailEntity;
	/**
	 * Each row's value holds its choices joined by commas, and currentspec indexes into that list.
	 */
	private ArrayList<SpecObject> specs;
	/** The chosen value index of each spec row, -1 while none is chosen. */
	private int[] currentspec;
	/**
	 * Starts at 1 and is replaced whenever the counter reports a new value.
	 */
	private int buycount = 1;
	/** The unit price shown: the promotion price, else the chosen spec group's or the product's. */
	private String showprice;
	private GraphicDisplayFragment graphicDisplayFragment;

	/** ProDuctsForSpecAdapter reports a tapped value: arg1 the row, arg2 the value. */
	private Handler mHandles = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled. arg1 indexes currentspec, so a message arriving before
			// InitData sized the array has no slot to write to; after each choice the shown price
			// is recomputed.
			if (msg.what == 1) {
				currentspec[msg.arg1] = msg.arg2;
				SetSpecPrice();
			}
		}
	};

	@OnClick({ R.id.goback, R.id.shopname, R.id.comments, R.id.graphicbtn, R.id.collection, R.id.addcart,
			R.id.buynow })
	private void OnClicks(View v) {
		// One Intent is made up front and used by whichever branch starts an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			return;
		case R.id.shopname:
			if (detailEntity == null) {
				return;
			}
			intent.setClass(this, BusinessDetails.class);
			intent.putExtra("shopid", detailEntity.getShopid());
			startActivity(intent);
			return;
		case R.id.comments:
			intent.setClass(this, AllComments.class);
			intent.putExtra("id", id);
			startActivity(intent);
			return;
		case R.id.graphicbtn:
			detail.setVisibility(View.GONE);
			graphic.setVisibility(View.VISIBLE);
			return;
		}
		// The rest are for members only.
		if ("".equals(StaticData.memberid)) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// While the detail has not arrived, member actions are ignored silently.
		if (detailEntity == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.collection:
			AddCollection();
			break;
		case R.id.addcart:
			AddCart();
			break;
		case R.id.buynow:
			BuyNow();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productsfordetails);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		id = getIntent().getStringExtra("id");
		numbers.setListen(this);
		// The page is filled once the detail has arrived; it shows when graphicbtn is tapped.
		graphicDisplayFragment = new GraphicDisplayFragment();
		// The fragment is added before GetData so that InitData can fill it when the reply comes.
		getFragmentManager().beginTransaction().add(R.id.graphic, graphicDisplayFragment).commit();
		// The two requests run concurrently, so the pictures may arrive before or after the
		// detail.
		GetData();
		GetPics();
	}

	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		// The member id goes along, empty when logged out, and iscollection in the reply drives
		// the favourite label.
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, detailurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(ProductsForDetails.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(ProductsForDetails.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				Gson gson = new Gson();
				detailEntity = gson.fromJson(arg0.result, ProductDetailEntity.class);
				// res 1 means the product was found. Only then are the views filled and the
				// footprint kept.
				if (detailEntity.getRes() == 1) {
					InitData();
					// The same body is parsed twice: as ProductDetailEntity for the page, and as
					// ProductChild for the footprint list.
					SaveFootprint.Save(ProductsForDetails.this, gson.fromJson(arg0.result, ProductChild.class));
				} else {
					StaticData.Settoast(ProductsForDetails.this, "商品不存在");
				}
			}
		});
	}

	private void InitData() {
		name.setText(detailEntity.getName());
		// A promotion in force shows its price instead of the current one.
		showprice = TextUtils.isEmpty(detailEntity.getPromotionprice()) ? detailEntity.getCurrentprice()
				: detailEntity.getPromotionprice();
		price.setText("￥" + showprice);
		volume.setText("销量 " + detailEntity.getVolume());
		shopname.setText(detailEntity.getShopname());
		// Only "1" counts as a favourite, and AddCollection uses the same test to choose between
		// deleting and adding.
		collection.setText("1".equals(detailEntity.getIscollection()) ? "已收藏" : "收藏");
		// spec is JSON text of [{name, value:"a,b"}].
		JsonArray array = (JsonArray) new JsonParser().parse(detailEntity.getSpec());
		specs = new Gson().fromJson(array, new TypeToken<List<SpecObject>>() {
		}.getType());
		// There is one slot per spec row, all starting at -1, so SpecStr returns null until every
		// row is chosen. With no specs the array is empty and SpecStr returns "".
		currentspec = new int[specs.size()];
		Arrays.fill(currentspec, -1);
		// The adapter receives the same currentspec array and mHandles, so it can show the choices
		// and post taps back.
		ProDuctsForSpecAdapter adapter = new ProDuctsForSpecAdapter(this, specs, mHandles, currentspec);
		adapter.SetListview(speclist);
		speclist.setAdapter(adapter);
		graphicDisplayFragment.SetGraphicMap(id);
		graphicDisplayFragment.SetDescription(detailEntity.getDescription());
		graphicDisplayFragment.SetAttrData(detailEntity.getAttr());
	}

	/** The cover and other pictures (types 1 and 2) in the pager. */
	private void GetPics() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("toid", id);
		params.addQueryStringParameter("type", "1,2");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, picurl, params, new RequestCallBack<String>() {

			// A failed picture request is ignored, and the pager stays empty.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The list arrives as the "elements" field. org.json extracts it, then Gson
					// maps it to PicEntity. A JSONException is only logged.
					JsonArray array = (JsonArray) new JsonParser().parse(new JSONObject(arg0.result).getString("elements"));
					ArrayList<PicEntity> pics = new Gson().fromJson(array, new TypeToken<List<PicEntity>>() {
					}.getType());
					ArrayList<View> views = new ArrayList<View>();
					// One BitmapUtils loads each picture's relative imgurl, prefixed with
					// SERVER_ADDRESS, into its own ImageView.
					BitmapUtils bitmapUtils = new BitmapUtils(ProductsForDetails.this);
					for (PicEntity pic : pics) {
						ImageView iv = new ImageView(ProductsForDetails.this);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						bitmapUtils.display(iv, StaticData.SERVER_ADDRESS + pic.getImgurl());
						views.add(iv);
					}
					viewpager.setAdapter(new MyviewpagerAdapter(views));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The chosen spec values joined by commas ("" without specs), or null while a row has none. */
	private String SpecStr() {
		StringBuilder specstr = new StringBuilder();
		// Rows are visited in order, and the first unchosen row returns null at once.
		for (int i = 0; i < specs.size(); i++) {
			if (currentspec[i] == -1) {
				return null;
			}
			// Example: specs [{颜色, "红,蓝"}, {尺寸, "S,M"}] with currentspec {1, 0} build "蓝,S".
			specstr.append(i > 0 ? "," : "").append(specs.get(i).getValue().split(",")[currentspec[i]]);
		}
		return specstr.toString();
	}

	/**
	 * Without a promotion, a full choice shows the price of its stock group. stock holds the groups
	 * joined by "|", each "specs;price;count" where specs are the group's {name, value} objects.
	 */
	private void SetSpecPrice() {
		// Nothing changes while the choice is incomplete or a promotion price is in force.
		String specstr = SpecStr();
		if (specstr == null || !TextUtils.isEmpty(detailEntity.getPromotionprice())) {
			return;
		}
		List<String> chosen = Arrays.asList(specstr.split(","));
		for (String group : detailEntity.getStock().split("\\|")) {
			// b is the last semicolon and a the one before it: the specs come before a, the price
			// lies between a and b, and the count follows b. For example,
			// {"name":"颜色","value":"蓝"},{"name":"尺寸","value":"S"};120;5 gives the price "120".
			// Without two semicolons, a is -1 and the group is skipped.
			int b = group.lastIndexOf(';');
			int a = group.lastIndexOf(';', b - 1);
			if (a > 0) {
				// Wrapping the comma-joined objects in brackets turns them into a JSON array.
				ArrayList<SpecObject> values = new Gson().fromJson("[" + group.substring(0, a) + "]",
						new TypeToken<List<SpecObject>>() {
						}.getType());
				boolean all = true;
				for (SpecObject value : values) {
					// A group matches when each of its values is among the chosen values. Only
					// values are compared, not spec names.
					all &= chosen.contains(value.getValue());
				}
				// There is no break, so when several groups match, the last one's price stays;
				// when none matches, the previous price remains.
				if (all) {
					showprice = group.substring(a + 1, b);
					price.setText("￥" + showprice);
				}
			}
		}
	}

	/** Adds the goods to the favourites, or removes them when they are there. */
	private void AddCollection() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("toid", id);
		params.addQueryStringParameter("type", "2");
		// The URL is picked by the current state, and Send flips iscollection on success, so the
		// next tap takes the other URL.
		Send("1".equals(detailEntity.getIscollection()) ? clearurl : collectionurl, params);
	}

	private void AddCart() {
		String specstr = SpecStr();
		// A product without specs gives "" and passes; only an unfinished choice stops here.
		if (specstr == null) {
			StaticData.Settoast(this, "请选择规格");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("productid", id);
			params.addQueryStringParameter("buycount", String.valueOf(buycount));
			params.addQueryStringParameter("specstr", specstr);
			Send(carturl, params);
		}
	}

	/** Shows the server's message; a favourite added or removed changes the button. */
	private void Send(final String url, RequestParams params) {
		// url is final so the callback can compare it. Any URL other than carturl is treated as a
		// favourite action.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(ProductsForDetails.this, "正在操作中");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(ProductsForDetails.this, "操作失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);
					StaticData.Settoast(ProductsForDetails.this, json.getString("msg"));
					// On res 1, a cart add only shows the toast. A favourite change updates
					// iscollection and the label; for example, after adding, the label reads 已收藏
					// and the next tap posts to clearurl.
					if (json.getInt("res") == 1 && !url.equals(carturl)) {
						detailEntity.setIscollection(url.equals(collectionurl) ? "1" : "0");
						collection.setText(url.equals(collectionurl) ? "已收藏" : "收藏");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The one line goes to MakeSureOrder as a one-shop cart list, with "productid" marking buy now. */
	private void BuyNow() {
		String specstr = SpecStr();
		if (specstr == null) {
			StaticData.Settoast(this, "请选择规格");
		} else {
			// No cart request is made. The order line is built locally, priced at showprice, which
			// is the promotion, spec-group or product price.
			ProductsCarEntity line = new ProductsCarEntity();
			line.setName(detailEntity.getName());
			line.setImgurl(detailEntity.getImgurl());
			line.setPrice(showprice);
			line.setBuycount(String.valueOf(buycount));
			line.setSpecstr(specstr);
			line.setFreight(detailEntity.getFreight());
			line.setIsSelect(true);
			ShoppingcarEntity shop = new ShoppingcarEntity();
			shop.setShopname(detailEntity.getShopname());
			// The line and the shop are placed in ArrayLists and passed as the serializable
			// "SER_KEY" extra.
			shop.setProductsarry(new ArrayList<ProductsCarEntity>(Arrays.asList(line)));
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SER_KEY", new ArrayList<ShoppingcarEntity>(Arrays.asList(shop)));
			Intent intent = new Intent(this, MakeSureOrder.class);
			intent.putExtras(mBundle);
			intent.putExtra("productid", id);
			startActivity(intent);
		}
	}

	@Override
	public void count(int number) {
		buycount = number;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity call in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
