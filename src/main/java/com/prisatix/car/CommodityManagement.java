/*
 * Edits an existing product or service: onCreate reads id and type from the intent and fetches the
 * detail record, then InitData copies the record into the form. detailEntity is the state every
 * action reads, and until it arrives every button except back is ignored. The record's stock
 * string holds a price and a quantity for each specification group. Both SringToEntity and the
 * enable rules in SetStocknumberPrice derive from that string, and EditorSpe can replace it
 * through onActivityResult. On completion the fields are validated, the stock string is written to
 * a text file and uploaded with the other fields, and a res of 1 in the reply closes the screen
 * with RESULT_OK.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prisatix.car.adapter.ReleaseAttrAdapter;
import com.prisatix.car.entity.ProductDetailEntity;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityManagement extends Activity {
	@ViewInject(R.id.title)
	private EditText title = null;
	@ViewInject(R.id.category)
	private TextView category = null;
	@ViewInject(R.id.listview)
	private MyListView listview = null;// 属性
	@ViewInject(R.id.imgview)
	private RelativeLayout imgview = null;

	@ViewInject(R.id.price)
	private EditText price = null;
	@ViewInject(R.id.stocknumber)
	private EditText stocknumber;// 库存数量
	@ViewInject(R.id.edt_freight)
	private EditText edt_freight;// 运费
	@ViewInject(R.id.ll_freight)
	private LinearLayout ll_freight;
	@ViewInject(R.id.activitytitle)
	private TextView activitytitle;
	@ViewInject(R.id.v_originalprice)
	private EditText v_originalprice;// 原价
	@ViewInject(R.id.ed_description)
	private EditText ed_description;
	// 商品编号
	private String id;
	// 获取商品详情地址
	private String detailurl = StaticData.SERVER_ADDRESS
			+ "/json/product/detail.aspx";
	private ProductDetailEntity detailEntity;// 商品详情实体
	/**
	 * Attribute specs parsed from the record's attr, shown in listview and serialized again by
	 * GetAttrparameter on submit.
	 */
	private ArrayList<SpecObject> showEntities;
	private String type;// 1表示商品，否则为服务
	private String updateurl = StaticData.SERVER_ADDRESS
			+ "/json/product/update.aspx";
	private PrintStream out;// 输出流
	private String str_freight;
	private String str_originalprice;

	@OnClick({ R.id.goback, R.id.complete, R.id.editorpicbutton,
			R.id.spec_button, R.id.describe })
	private void OnClicks(View v) {
		// Every action other than back reads detailEntity, so clicks are dropped until the detail
		// request has succeeded.
		if (detailEntity == null && v.getId() != R.id.goback) {
			return;
		}
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.complete:// 完成
			Initparameter();
			break;
		case R.id.editorpicbutton:// 修改商品图片
			it.setClass(this, EditorGoodsPic.class);
			it.putExtra("toid", detailEntity.getToid());
			startActivity(it);
			break;
		case R.id.spec_button:// 规格
			// Specification editing only opens when the record already has a stock string. The
			// edited string comes back under request code 1000.
			if (TextUtils.isEmpty(detailEntity.getStock())) {
				Toast.makeText(this, "未选择规格", Toast.LENGTH_SHORT).show();
			} else {
				it.setClass(this, EditorSpe.class);
				it.putExtra("stock", detailEntity.getStock());
				startActivityForResult(it, 1000);
			}
			break;
		case R.id.describe:// 编辑详情
			it.setClass(this, EditorDescribePic.class);
			it.putExtra("toid", detailEntity.getToid());
			it.putExtra("description", detailEntity.getDescription());
			startActivity(it);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commoditymanagement);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// Type 1 shows the freight row, and Initparameter uses that visibility to decide whether
		// freight is required.
		if ("1".equals(type)) {
			ll_freight.setVisibility(View.VISIBLE);
			activitytitle.setText("编辑商品");
		} else {
			ll_freight.setVisibility(View.GONE);
			activitytitle.setText("编辑服务");
		}
		APPCont.getInstance().getActivityManager().pushActivity(this);
		GetProductDetail();
	}

	/**
	 * 获得商品详情
	 */
	private void GetProductDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils httputil = new HttpUtils();
		httputil.send(HttpRequest.HttpMethod.POST, detailurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(CommodityManagement.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(CommodityManagement.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("详情的数据===", responseInfo.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// The whole reply is mapped onto ProductDetailEntity before InitData fills
						// the form from it.
						detailEntity = gson.fromJson(responseInfo.result,
								ProductDetailEntity.class);
						Log.e("===", detailEntity.toString() + "--" + id);
						InitData();
					}

				});
	}

	private void InitData() {
		title.setText(detailEntity.getName());
		category.setText(detailEntity.getCatename());
		// attr must be a JSON array string, because SetAttrData casts the parsed value to
		// JsonArray.
		SetAttrData(detailEntity.getAttr());
		// 商品图片
		BitmapUtils util = new BitmapUtils(this);
		util.display(imgview,
				StaticData.SERVER_ADDRESS + detailEntity.getImgurl());
		price.setText(detailEntity.getCurrentprice());
		stocknumber.setText(detailEntity.getStockcount());
		// Runs after price and quantity are filled, so it only decides which of the two stay
		// editable.
		SetStocknumberPrice();
		// 运费
		if (!TextUtils.isEmpty(detailEntity.getFreight())) {
			edt_freight.setText(detailEntity.getFreight());
		}
		// 原价
		v_originalprice.setText(detailEntity.getOriginalprice());
		// 描述
		ed_description.setText(detailEntity.getDescription());
	}

	/**
	 * With no stock string, both price and quantity are typed by hand; otherwise the number of
	 * spec groups decides.
	 */
	private void SetStocknumberPrice() {
		// 判断库存是否为空
		if (TextUtils.isEmpty(detailEntity.getStock())) {
			// 价格
			price.setEnabled(true);
			// 数量
			stocknumber.setEnabled(true);
		} else {
			IsStockNumber();
		}
	}

	/**
	 * A single spec group supplies both price and quantity, so both are locked. With several
	 * groups the quantity is the sum computed in CalculatePriceOrStock and stays locked, while
	 * price stays editable.
	 */
	private void IsStockNumber() {
		// 判断库存里是否只有一个库存
		ArrayList<GroupSpeEntity> speEntities = SringToEntity();
		if (speEntities.size() == 1) {
			// 价格
			price.setEnabled(false);
			// 数量
			stocknumber.setEnabled(false);
		} else {
			price.setEnabled(true);
			stocknumber.setEnabled(false);
		}
	}

	/**
	 * 设置属性值
	 * 
	 * @param attr
	 */
	public void SetAttrData(String attr) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray provincesArray = (JsonArray) parser.parse(attr);
		// The parsed list is kept in showEntities, the same list that GetAttrparameter serializes
		// on submit.
		showEntities = gson.fromJson(provincesArray,
				new TypeToken<List<SpecObject>>() {
				}.getType());
		ReleaseAttrAdapter attradapter = new ReleaseAttrAdapter(this,
				showEntities, 1);
		listview.setAdapter(attradapter);
	}

	/**
	 * 初始化参数
	 */
	private void Initparameter() {
		// The checks run in order and stop at the first empty field with one toast: title, price,
		// freight only when its row is visible, then original price.
		String str_name = title.getText().toString();
		String str_price = price.getText().toString();
		str_freight = edt_freight.getText().toString().trim();
		str_originalprice = v_originalprice.getText().toString().trim();
		if (TextUtils.isEmpty(str_name)) {
			StaticData.Settoast(this, "请输入标题");
		} else if (TextUtils.isEmpty(str_price)) {
			StaticData.Settoast(this, "请输入价格");
		} else if (ll_freight.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(str_freight)) {
			StaticData.Settoast(this, "请输入运费");
		} else if (TextUtils.isEmpty(str_originalprice)) {
			StaticData.Settoast(this, "请输入原价");
		} else {
			String attrparamenter = GetAttrparameter();
			Log.e("==属性", attrparamenter);
			Log.e("==库存", detailEntity.getStock());
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);// 编号
			params.addBodyParameter("name", str_name);// 标题
			params.addBodyParameter("attribute", attrparamenter);
			params.addBodyParameter("price", str_price);// 价格
			// The quantity is sent as it stands in the field, whether typed or filled in by
			// CalculatePriceOrStock.
			params.addBodyParameter("productstock", stocknumber.getText().toString().trim());// 库存
			// 原价
			params.addBodyParameter("originalprice", str_originalprice);
			if (TextUtils.equals("1", type)) {
				// 运费
				params.addBodyParameter("freight", str_freight);
			}
			// 以TET格式存入
			try {
				// The stock string is sent as a file part named stock rather than as a plain
				// field. If the file cannot be opened, the submission is abandoned with a toast.
				File fil = CreateTetfile();
				params.addBodyParameter("stock", new FileInputStream(fil),
						fil.length(), "stock");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				StaticData.Settoast(this, "操作失败");
				return;
			}
			params.addBodyParameter("description", ed_description.getText()
					.toString().trim());
			SendHttpPost(params);
		}
	}

	private void SendHttpPost(RequestParams params) {
		HttpUtils httputil = new HttpUtils();
		httputil.send(HttpRequest.HttpMethod.POST, updateurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(CommodityManagement.this, "正在操作中");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(CommodityManagement.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("申请编辑回调", responseInfo.result);
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// A res of 1 sets RESULT_OK and finishes, but the msg toast below is
							// shown for any res. A reply that is not JSON or lacks these keys is
							// only logged.
							int res = json.getInt("res");
							if (res == 1) {
								setResult(RESULT_OK, new Intent());
								finish();
							}
							String msg = json.getString("msg");
							StaticData.Settoast(CommodityManagement.this, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * 获得商品属性
	 * 
	 * @return
	 */
	private String GetAttrparameter() {
		// Serializes each spec as an object with name and value, so two specs give
		// [{"name":"a","value":"1"},{"name":"b","value":"2"}]. An item whose put throws is
		// skipped.
		JSONArray jn = new JSONArray();
		for (int i = 0; i < showEntities.size(); i++) {
			JSONObject jo;
			try {
				jo = new JSONObject();
				jo.put("name", showEntities.get(i).getName());
				jo.put("value", showEntities.get(i).getValue());
				jn.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jn.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			// A null intent leaves the stock string and the fields unchanged.
			if (data != null) {
				String stock = data.getStringExtra("stock");
				detailEntity.setStock(stock);
				// The fields are recalculated from the new stock string before the enable rules
				// are applied again.
				CalculatePriceOrStock();
				SetStocknumberPrice();
			}
			break;
		}
	}

	private void CalculatePriceOrStock() {
		ArrayList<GroupSpeEntity> speEntities = SringToEntity();
		Log.e("规格数据", speEntities.toString());
		// Several groups sum their quantities, so stocks 3 and 4 give 7, and a total of 0 clears
		// the field. Each stock must parse as an integer.
		if (speEntities.size() != 1) {
			int conut = 0;
			for (int i = 0; i < speEntities.size(); i++) {
				conut += Integer.parseInt(speEntities.get(i).getStock());
			}
			if (conut != 0) {
				stocknumber.setText(String.valueOf(conut));
			} else {
				stocknumber.setText("");
			}
		} else {// 只有一组库存
			// A single group's price and quantity are copied directly into the fields.
			price.setText(speEntities.get(0).getPrice());
			stocknumber.setText(speEntities.get(0).getStock());
		}
	}

	/**
	 * 将库存的String类型的字符串格式进行解析成对应的对象
	 * 
	 * @return
	 */
	private ArrayList<GroupSpeEntity> SringToEntity() {
		Log.e("stock", detailEntity.getStock());
		ArrayList<GroupSpeEntity> tag = new ArrayList<GroupSpeEntity>();
		// Groups are separated by |, and each group has the form specs;price;stock. For example,
		// {"name":"c","value":"red"};12.5;3|{"name":"c","value":"blue"};12.5;4 yields two groups,
		// each priced 12.5, with stocks 3 and 4.
		String[] groupspe = detailEntity.getStock().split("\\|");// 一组规格
		Log.e("一组规格", groupspe.toString() + "===" + detailEntity.getStock());

		for (int i = 0; i < groupspe.length; i++) {// 判断一组规格的长度
			GroupSpeEntity entity = new GroupSpeEntity();// 实例化一组规格的实体类
			ArrayList<SpecObject> objectsarry = new ArrayList<SpecObject>();// 一组规格里的一组属性和值
			String[] groupobj = groupspe[i].split(";");// 先取出 一组属性、值 库存 价格
			entity.setStock(groupobj[2]);
			entity.setPrice(groupobj[1]);
			// Splitting the spec JSON on commas breaks each object in two, so pieces j and j+1 are
			// rejoined. For example, {"name":"c","value":"red"} splits into {"name":"c" and
			// "value":"red"}, and the pair is glued back together. This holds only while each
			// object has exactly one comma.
			String[] speobj = groupobj[0].split(",");// 取出规格和值
			ArrayList<String> arrayList = new ArrayList<String>();// 属性对象
			for (int j = 0; j < speobj.length; j++) {// 判断一组规格的长度
				if (j % 2 == 0) {
					StringBuilder str = new StringBuilder();
					str.append(speobj[j]);
					str.append(",");
					str.append(speobj[j + 1]);
					Log.e("===", str.toString());
					arrayList.add(str.toString());
				}
			}
			for (int k = 0; k < arrayList.size(); k++) {
				try {
					SpecObject obj = new SpecObject();
					// A piece that is not valid JSON is logged and left out of the group.
					JSONObject object = new JSONObject(arrayList.get(k));
					String name = object.getString("name");
					String value = object.getString("value");
					obj.setName(name);
					obj.setValue(value);
					objectsarry.add(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			entity.setSpecObjects(objectsarry);
			tag.add(entity);
		}
		return tag;
	}

	/**
	 * 创建文件
	 */
	private File CreateTetfile() {
		// stock格式转换
		String pri = (String) DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		// The file is named after the current time to the second and placed in the directory from
		// SDPath. If a file of that name already exists, it is returned as is, without the current
		// stock being written.
		File fild = new File(SDPath.getSDPath(this), pri + "stock" + ".txt");
		if (!fild.exists()) {
			try {
				fild.createNewFile();
				SaveTetData(fild);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fild;
	}

	/**
	 * 保存数据
	 * 
	 * @param fild
	 */
	private void SaveTetData(File fild) {
		try {
			// Writes the raw stock string unchanged, so the uploaded file holds exactly the text
			// that SringToEntity parses. The stream is closed in finally.
			out = new PrintStream(new FileOutputStream(fild));
			out.print(detailEntity.getStock());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops this activity from the activity manager it was pushed to in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
