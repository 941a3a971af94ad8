/*
 * Shows the detail screen for one shop: it reads the shop id from the launching intent and sends
 * three separate POST requests, for the shop's details, its two newest comments, and one page of
 * its services or products. Each response fills its own views when it arrives. The shared field
 * type picks services ("2") or products ("1"), and cur_pn holds the page number. Tab clicks,
 * pull-down and pull-up each reset or advance cur_pn before calling GetGoodsOrService, and the
 * product callback steps it back when a load fails. Chat, favourite, map, dial and all-comments do
 * nothing until detailEntity has arrived; chat and favourite send users with an empty member id to
 * the login screen first.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.CommentsaListAdapter;
import com.prisatix.car.adapter.CommodityRecommendedAdapter;
import com.prisatix.car.entity.CommentlistEntity;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.entity.ShopDetailEntity;
import com.prisatix.car.huanxin.ChatActivity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyGridView;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情
 */
public class BusinessDetails extends Activity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * Endpoint whose whole response body is parsed directly into ShopDetailEntity.
	 */
	private String detailsurl=StaticData.SERVER_ADDRESS+"/json/shop/detail.aspx";
	@ViewInject(R.id.address)
	private TextView address=null;
	@ViewInject(R.id.gridview)
	private MyGridView gridview;

	private CommodityRecommendedAdapter recommendedAdapter;
	@ViewInject(R.id.listview)
	private MyListView listview;
	@ViewInject(R.id.suffix)
	private View suffix;
	/**
	 * Index of the selected tab, 0 for services and 1 for products; multiplied by space to give
	 * the underline's starting x offset.
	 */
	private int currentposition = 0;
	/**
	 * Half the screen width in pixels, set by SetSuffixWidth; each of the two tabs is treated as
	 * one such width.
	 */
	private int space;
	@ViewInject(R.id.service_btn)
	private TextView service_btn;
	@ViewInject(R.id.goods_btn)
	private TextView goods_btn;
	private ShopDetailEntity detailEntity;
	private String commenturl=StaticData.SERVER_ADDRESS+"/json/comment/list.aspx";//查询评论列表
	private ArrayList<CommentlistEntity> commentlistEntities;
	@ViewInject(R.id.introduction)
	private TextView introduction;//服务介绍
	@ViewInject(R.id.mobile)
	private TextView mobile;//服务电话
	/**
	 * Sent as the "type" query parameter to producturl; it starts as "2" because the services tab
	 * is selected first.
	 */
	private String type="2";//类型参数
	@ViewInject(R.id.shopname)
	private TextView shopname;
	private String producturl=StaticData.SERVER_ADDRESS+"/json/product/list.aspx";//商品/服务 列表
	
	private String shopid;//商家id
	@ViewInject(R.id.pullToRefresh)
	private PullToRefreshScrollView pullToRefresh;//可刷新控件
	@ViewInject(R.id.collectionicon)
	private ImageView collectionicon;//收藏的icon
	private String clearurl=StaticData.SERVER_ADDRESS+"/json/member/collection/delete.aspx";
	private String addurl=StaticData.SERVER_ADDRESS+"/json/member/collection/add.aspx";
	/**
	 * Page number of the most recent product request, starting at 1; ps is the page size sent with
	 * it.
	 */
	private int cur_pn=1;
	private int ps=10;
	/**
	 * REFRESH replaces the shown product list and LOADMORE appends to it; the value travels
	 * through the request into initdata.
	 */
	private static final int REFRESH=0;
	private static final int LOADMORE=1;
	@ViewInject(R.id.more)
	private TextView more;//查看更多评论按钮
	/**
	 * 点击事件处理
	 * @param view
	 */
	@OnClick({R.id.goback,R.id.chat,R.id.collection_btn,R.id.Entermap,R.id.morebtn,R.id.service_btn,R.id.goods_btn,R.id.callphone})
	private void OnClicks(View view){
		Intent intentmore;
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.chat:
			// An empty StaticData.memberid is treated as not logged in, so the login screen opens
			// instead of the chat.
			if ("".equals(StaticData.memberid)) {
				intentmore=new Intent();
				intentmore.setClass(BusinessDetails.this, LoginActivity.class);
				startActivity(intentmore);//跳到登录页面
			}else if (detailEntity != null) {
				InitiateChat();//发起聊天
			}
			break;
		case R.id.collection_btn://收藏按钮
			if ("".equals(StaticData.memberid)) {
				intentmore=new Intent();
				intentmore.setClass(BusinessDetails.this, LoginActivity.class);
				startActivity(intentmore);//跳到登录页面
			}else if (detailEntity != null) {
				SetCollectionOrClear();
			}
			break;
		case R.id.Entermap:
			if (detailEntity != null) {
				IntentBaiDuMap();//跳转到百度地图
			}
			break;
		case R.id.morebtn:
			if (detailEntity == null) {
				break;
			}
			intentmore=new Intent();
			intentmore.setClass(this, AllComments.class);
			intentmore.putExtra("shopid", detailEntity.getId());
			startActivity(intentmore);//把商家id添加上去,跳转到全部评论
			break;
		case R.id.service_btn://服务
			// type must be set before SetTranslateAnimation, which reloads page 1 using it at
			// once; currentposition is updated afterwards because the animation starts from the
			// old position.
			type = "2";
			SetTranslateAnimation(0);
			currentposition = 0;
			break;
		case R.id.goods_btn://商品
			type = "1";
			SetTranslateAnimation(1);
			currentposition = 1;
			break;
		case R.id.callphone:
			if (detailEntity != null) {
				CallPhoneNumber();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.businessdetails);
		ViewUtils.inject(this);
		//状态栏透明兼容处理
		SetState.setTranslucentStatus(this, 6);
		// Must be read before the three requests below, because each one sends shopid.
		shopid=getIntent().getStringExtra("shopid");//商家id
		pullToRefresh.setOnRefreshListener(this);
		GetBusinessData();//得到商家信息
		GetCommentsList();//得到评论列表
		// The first product load passes isfirst true, so progress shows in a dialog rather than
		// the pull-to-refresh header.
		GetGoodsOrService(REFRESH,cur_pn, true);
		// Also sets space, which SetTranslateAnimation needs for its offsets.
		SetSuffixWidth();
		//将activity添加到 activity集合中
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}
	/**
	 * 根据点击的类型,判断是点击收藏还是取消收藏
	 */
	private void SetCollectionOrClear() {
		// "0" means not yet a favourite, so the click adds it; any other value removes it.
		if ("0".equals(detailEntity.getIscollection())) {//代表没有被收藏进入 收藏
			AddCollection();
		}else {
			ClearCollection();
		}
	}
	/**
	 * 清除收藏接口方法
	 */
	private void ClearCollection() {
		RequestParams params = new RequestParams();
		//商家id
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The favourite is keyed by the toid from the shop details, not by shopid.
		params.addQueryStringParameter("toid", detailEntity.getToid());
		params.addQueryStringParameter("type", "1");
		// what 1 marks a removal and 2 an addition; the callback uses it to set the stored flag
		// and the icon.
		SendHttpPost(params, 1, clearurl);
	}
	/**
	 * 添加收藏接口方法
	 */
	private void AddCollection() {
		RequestParams params = new RequestParams();
		//商家id
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("toid", detailEntity.getToid());
		params.addQueryStringParameter("type", "1");
		SendHttpPost(params, 2, addurl);
	}
	/**
	 * Sends a favourite add or remove request. Only when res is 1 does it change detailEntity's
	 * iscollection and the icon to match the action, so a failed request leaves the state as it
	 * was.
	 */
	private void SendHttpPost(RequestParams params,final int what,String url) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(BusinessDetails.this, "正在操作中");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(BusinessDetails.this, "操作失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);
					int res = json.getInt("res");
					if (res==1) {//1代表成功
						if (what==1) {
							detailEntity.setIscollection("0");
							collectionicon.setImageResource(R.drawable.icon_business_collection);
						}else {
							detailEntity.setIscollection("1");
							collectionicon.setImageResource(R.drawable.icon_collect_select);
						}
					}
					// The server's msg is shown whether or not res was 1.
					String msg = json.getString("msg");
					StaticData.Settoast(BusinessDetails.this, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 打电话
	 */
	private void CallPhoneNumber() {
		Intent intent = new Intent(Intent.ACTION_DIAL,  
                Uri.parse("tel:"+detailEntity.getMobile())); 
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        startActivity(intent); 
	}
	/**
	 * 设置底部的宽度
	 */
	private void SetSuffixWidth() {
		// The underline is half the screen wide and 2 dp tall, so it spans exactly one tab; for
		// example, a 1080 px screen gives space 540.
		space = ScreenSize.getwidthsize(BusinessDetails.this) / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space,ScreenSize.dip2px(BusinessDetails.this, 2));
		suffix.setLayoutParams(params);
	}
	/**
	 * Builds the page query from the current type, ps, the given pn and shopid. The boolean third
	 * argument selects the product overload of SendHttpPost, not the favourite one.
	 */
	private void GetGoodsOrService(final int RequestType,final int pn,final boolean isfirst) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("ps", String.valueOf(ps));
		params.addQueryStringParameter("pn", String.valueOf(pn));
		params.addQueryStringParameter("shopid", shopid);
		SendHttpPost(params,RequestType,isfirst);
	}
	private void SendHttpPost(RequestParams params,final int RequestType,final boolean isfirst) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, producturl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// isfirst is true for the initial load and tab switches, which use a dialog; pull
				// gestures pass false and end through onRefreshComplete instead.
				if (isfirst) {
					StaticData.ShowDialog(BusinessDetails.this, "正在加载中");//第一次加载的时候才dialog
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (isfirst) {
					StaticData.DissDialog();
					StaticData.Settoast(BusinessDetails.this, "加载失败");
				}else {
					pullToRefresh.onRefreshComplete();
					// A failed load-more steps back a page so the next pull asks for the same page
					// again: if page 3 fails, cur_pn goes back to 2 and the next pull requests 3.
					if (RequestType==LOADMORE) {
						cur_pn--;
					}
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (isfirst) {//第一次加载时，与下拉刷新需要取消的任务是不一样的
					StaticData.DissDialog();
				}else {
					pullToRefresh.onRefreshComplete();
				}
				Log.e("====", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// elements holds a JSON array that is parsed a second time into ProductEntity
					// objects with Gson.
					String elements = json.getString("elements");
					int res = json.getInt("res");
					com.google.gson.Gson gson = new com.google.gson.Gson();
					JsonParser parser = new JsonParser();
					JsonArray provincesArray = (JsonArray) parser.parse(elements);
					ArrayList<ProductEntity> commidities = gson.fromJson(provincesArray, 
							new com.google.gson.reflect.TypeToken<List<ProductEntity>>() {
							}.getType());
					// res is passed on unchecked; initdata decides between showing the items and
					// rolling back the page.
					initdata(commidities, RequestType,res);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * Backing list for the grid adapter: a refresh clears it and a load-more appends to it.
	 */
	private ArrayList<ProductEntity> showcommidities=new ArrayList<ProductEntity>();
	/**
	 * 初始化数据的
	 * @param commidities 服务/商品的列表
	 * @param requestType 请求类型。取值REFRESH和LOADMORE
	 * @param res  一个标识。由1代表成功
	 */
	private void initdata(ArrayList<ProductEntity> commidities,int requestType,int res) {
		if (res==1) {
			if (requestType==REFRESH) {
				// The list is cleared even when the refresh returns nothing, so notifying the old
				// adapter empties the grid.
				showcommidities.clear();
				if (commidities.size()==0) {
					if (recommendedAdapter != null) {
						recommendedAdapter.notifyDataSetChanged();
					}
					Toast.makeText(BusinessDetails.this, "数据加载完成!", Toast.LENGTH_LONG).show();
				}else {
					showcommidities.addAll(commidities);
					// Each non-empty refresh creates a new adapter over the same showcommidities
					// list.
					recommendedAdapter = new CommodityRecommendedAdapter(BusinessDetails.this, showcommidities);
					gridview.setAdapter(recommendedAdapter);
					gridview.setOnItemClickListener(this);
				}
			}else if (requestType==LOADMORE) {
				if (commidities.size()==0) {
					Toast.makeText(BusinessDetails.this, "数据全部加载!", Toast.LENGTH_LONG).show();
				}else {
					// Load-more appends to the list the current adapter already wraps, so
					// notifying that adapter is enough; one is built if none exists yet.
					showcommidities.addAll(commidities);
					if (recommendedAdapter == null) {
						recommendedAdapter = new CommodityRecommendedAdapter(BusinessDetails.this, showcommidities);
						gridview.setAdapter(recommendedAdapter);
						gridview.setOnItemClickListener(this);
					} else {
						recommendedAdapter.notifyDataSetChanged();
					}
				}
			}
		}else {//加载失败时，页码回退
			// When res is not 1 the page rolls back: a refresh resets cur_pn to 1, and a load-more
			// goes from 4 to 3, for example.
			Toast.makeText(BusinessDetails.this, "加载失败!", Toast.LENGTH_LONG).show();
			if (requestType==REFRESH) {
				cur_pn=1;
			}else {
				cur_pn--;
			}
		}
	}
	/**
	 * 请求服务的评论列表的
	 * 需要商家id与分页参数
	 */
	private void GetCommentsList() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("shopid", shopid);
		// Only two comments from page 1 are fetched here; the morebtn handler opens AllComments
		// for the rest.
		params.addQueryStringParameter("ps", "2");
		params.addQueryStringParameter("pn", "1");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, commenturl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("===评论", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					String elements = json.getString("elements");
					com.google.gson.Gson gson = new com.google.gson.Gson();
					JsonParser parser = new JsonParser();
					JsonArray provincesArray = (JsonArray) parser.parse(elements);
					commentlistEntities = gson.fromJson(provincesArray, 
							new com.google.gson.reflect.TypeToken<List<CommentlistEntity>>() {
							}.getType());
					for (int i = 0; i < commentlistEntities.size(); i++) {
						// Each comment's pic field is itself a JSON array string, parsed into
						// PicEntity objects and stored with setPicarry.
						JsonArray provincesArray1 = (JsonArray) parser.parse(commentlistEntities.get(i).getPic());
						ArrayList<PicEntity> picEntities = gson.fromJson(provincesArray1, 
								new com.google.gson.reflect.TypeToken<List<PicEntity>>() {
								}.getType());
						commentlistEntities.get(i).setPicarry(picEntities);
					}
					// Runs only after every comment's pictures have been parsed.
					InitComment();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * 请求商家详情
	 */
	private void GetBusinessData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", shopid);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, detailsurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(BusinessDetails.this, "请求失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				// Once detailEntity is non-null, the click actions that check it begin to work.
				detailEntity = gson.fromJson(arg0.result, ShopDetailEntity.class);
				Log.e("===", detailEntity.toString());
				InitData();
				
			}
			
		});
	}
	/**
	 * 初始化数据
	 */
	private void InitData() {
		address.setText(detailEntity.getAddress());//地址
		introduction.setText(detailEntity.getDescription());//服务介绍
		mobile.setText(detailEntity.getMobile());//服务电话
		shopname.setText(detailEntity.getName());//商家名称
		//从服务器端获取到判断该服务是否被收藏
		if ("0".equals(detailEntity.getIscollection())) {//未被收藏
			collectionicon.setImageResource(R.drawable.icon_business_collection);
		}else {//被收藏
			collectionicon.setImageResource(R.drawable.icon_collect_select);
		}
	}
	/**
	 * 初始化评论
	 */
	private void InitComment() {
		// With no comments, the more text is changed and disabled; otherwise the list gets a new
		// adapter.
		if (commentlistEntities.size()==0) {
			more.setText("暂无评论");
			more.setEnabled(false);
		}else {
			CommentsaListAdapter adapter = new CommentsaListAdapter(BusinessDetails.this, commentlistEntities);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * 移动动画设置
	 */
	public void SetTranslateAnimation(int position) {
		// Slides the underline from the old tab's offset to the new one; with space 540, going
		// from products to services moves it from 540 to 0, and fillAfter keeps it there.
		Animation animation = new TranslateAnimation(
				space * currentposition, space * position, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		suffix.startAnimation(animation);
		if (position == 0) {
			service_btn.setTextColor(Color.parseColor("#FF7D32"));
			goods_btn.setTextColor(Color.parseColor("#ADADAD"));
		} else {
			service_btn.setTextColor(Color.parseColor("#ADADAD"));
			goods_btn.setTextColor(Color.parseColor("#FF7D32"));
		}
		// Every tab switch reloads page 1 of the new type, with a dialog.
		cur_pn = 1;
		GetGoodsOrService(REFRESH,cur_pn, true);
	}
	

	/**
	 * 跳转到商品的详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked grid item is cast to ProductEntity, and its id is passed to
		// ProductsForDetails as "id".
		ProductEntity commidity = (ProductEntity) parent.getItemAtPosition(position);
		Intent intent=new Intent();
		intent.setClass(BusinessDetails.this, ProductsForDetails.class);
		intent.putExtra("id", commidity.getId());//将服务id添加进去
		startActivity(intent);
	}
	private boolean isInstallByread(String packageName) {
        // Treats the app as installed when a directory with that package name exists under
        // /data/data.
        return new File("/data/data/" + packageName).exists();
    }
	/**
	 * 跳转百度地图路线规划.
	 */
	private void IntentBaiDuMap() {
		if (isInstallByread("com.baidu.BaiduMap")) {
			StaticData.Settoast(BusinessDetails.this, "进入地图");
			StringBuilder str = new StringBuilder();
			// Builds an intent URI for driving directions, from the current location name to the
			// shop's latitude, longitude and address; Intent.getIntent parses it below.
			str.append("intent://map/direction?")
					// 传入起点信息
					.append("origin=name:").append(StaticData.locationaddress)
					// 传入终点信息
					.append("&destination=latlng:")
					.append(String.format("%s,%s",
							detailEntity.getLat()+"",
							detailEntity.getLng()+""))
					.append("|name:").append(detailEntity.getAddress())
					// 指定出行方式
					.append("&mode=driving")
					// 其他属性
					.append("&src=yourCompanyName|yourAppName")
					// 结果返回
					.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			Intent intent1 = new Intent();
			try {
				intent1 = Intent.getIntent(str.toString());
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			startActivity(intent1);
		} else {
			StaticData.Settoast(BusinessDetails.this, "请先安装百度地图");
		}

	}
	/**
	 * 开始聊天
	 */
	private void InitiateChat() {
		// Chatting is refused when the logged-in user name equals the shop's login name; otherwise
		// that login name is passed as the chat's userId.
		if (StaticData.loginusername.equals(detailEntity.getShoploginname())) {
			StaticData.Settoast(this, "不能和自己聊天");
		}else {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", detailEntity.getShoploginname());
			intent.putExtra("chatType", 1);//单聊
			startActivity(intent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads the details, the comments and product page 1, with isfirst false so no
		// dialog appears.
		GetBusinessData();//得到商家信息
		GetCommentsList();//得到评论列表
		cur_pn = 1;
		GetGoodsOrService(REFRESH,cur_pn, false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page number is advanced before the request, and the callback steps it back if the
		// load fails.
		cur_pn++;
		GetGoodsOrService(LOADMORE,cur_pn, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将销毁的界面移除
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
