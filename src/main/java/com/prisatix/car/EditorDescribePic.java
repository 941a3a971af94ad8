/*
 * Shows the description pictures that belong to the item named by the "toid" intent extra in a
 * grid, and lets the user add, replace or delete them against the server. GetPicArray loads the
 * list into picEntities and builds the adapter. Tapping the last grid cell starts an add, and
 * tapping any other cell records its index in currentclisk and opens a bottom popup of actions.
 * Adding or replacing goes through a gallery-or-camera dialog, then the system crop activity
 * writing to imageUri; onActivityResult uploads the file, and chooseuse picks add or replace.
 * Every write goes through SendHttpPost, whose numeric code chooses how the local list is
 * refreshed once the server accepts it.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.adapter.EditorPicAdapter;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SDPath;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑描述图片
 */
public class EditorDescribePic extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Null until ViewUtils.inject runs in onCreate, so nothing may touch it before setContentView
     * and inject.
     */
    @ViewInject(R.id.gv)
    private GridView gv = null;
    /**
     * Replaced as a whole each time GetPicArray succeeds; grid positions below the last cell index
     * straight into this list.
     */
    private ArrayList<PicEntity> picEntities;
    private EditorPicAdapter adapter;

    /**
     * The activity's own window attributes, kept so the same object can be dimmed to 0.5 alpha
     * while the popup is open and set back to 1 when it closes.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popwindow;
    private View contentView;
    /**
     * The three request codes tell onActivityResult which step of the pick, capture and crop chain
     * has returned.
     */
    private static final int REQUEST_ALBUM = 0x00000000;
    private static final int CAMERA = 0x00000001;
    private static final int CROPIMAGE = 0x00000002;

    private Button gallery, pictures, cancel;
    private Dialog dialog;
    // 图片临时保存地址
    private Uri imageUri;
    /**
     * 1 means the cropped image replaces the picture at currentclisk; any other value, such as the
     * 2 set by the add cell, uploads it as a new picture.
     */
    private int chooseuse;
    private String url = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";
    private String updateurl = StaticData.SERVER_ADDRESS + "/json/pic/update.aspx";
    private String deleteurl = StaticData.SERVER_ADDRESS + "/json/pic/delete.aspx";
    // 当前点击的图片下标
    private int currentclisk;
    /**
     * Owner id sent with both the list request and the add request.
     */
    private String toid;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera and crop activities may run while this one is destroyed and recreated, so the
        // three fields that onActivityResult depends on are restored here.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            chooseuse = savedInstanceState.getInt("chooseuse");
            currentclisk = savedInstanceState.getInt("currentclisk");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editorgoodspic);
        ViewUtils.inject(this);
        lp = this.getWindow().getAttributes();
        toid = this.getIntent().getStringExtra("toid");
        gv.setOnItemClickListener(this);
        description = this.getIntent().getStringExtra("description");
        // The load is asynchronous, so the adapter stays null until the response arrives and
        // InitData runs.
        GetPicArray();
        Initpopview();
        APPCont.getInstance().getActivityManager().pushActivity(this);
    }

    /**
     * Posts toid and type 3 to the list endpoint, reads the "elements" field as text, parses it
     * into a Gson JsonArray and maps that to a list of PicEntity. A JSONException is only logged,
     * which leaves the previous list and adapter in place.
     */
    private void GetPicArray() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("toid", toid);
        params.addQueryStringParameter("type", "3");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                StaticData.ShowDialog(EditorDescribePic.this, "正在加载中");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                StaticData.DissDialog();
                StaticData.Settoast(EditorDescribePic.this, "加载失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                StaticData.DissDialog();
                JSONObject json;
                try {
                    json = new JSONObject(response.result);
                    String elements = json.getString("elements");
                    Gson gson = new Gson();
                    JsonArray jsonarray;
                    JsonParser jp = new JsonParser();
                    jsonarray = (JsonArray) jp.parse(elements);
                    // The anonymous TypeToken subclass keeps the generic type List<PicEntity> at
                    // runtime, so Gson knows the element class.
                    picEntities = gson.fromJson(jsonarray, new TypeToken<List<PicEntity>>() {
                    }.getType());
                    InitData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A fresh adapter is built on each load, so reloading after an add or replace redraws the
     * whole grid from the new list.
     */
    private void InitData() {
        adapter = new EditorPicAdapter(this, picEntities);
        gv.setAdapter(adapter);
    }

    private void Initpopview() {
        contentView = LayoutInflater.from(EditorDescribePic.this).inflate(R.layout.pop_picoperation_layout, null);
        // Focusable is passed as true so the popup receives touches; the empty BitmapDrawable
        // background lets a touch outside it dismiss it.
        popwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popwindow.setTouchable(true);
        popwindow.setAnimationStyle(R.style.main_menu_animstyle);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs however the popup closes, whether by a button or by an outside touch, so the dimmed
        // window is always restored.
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 变换透明度
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        InitOnClickview();
    }

    private void InitOnClickview() {
        // The cover option is hidden, so the popup shows only replace, delete and cancel, although
        // its listener is still attached.
        contentView.findViewById(R.id.mainpic).setVisibility(View.GONE);
        contentView.findViewById(R.id.mainpic).setOnClickListener(EditorDescribePic.this);
        contentView.findViewById(R.id.replace).setOnClickListener(EditorDescribePic.this);
        contentView.findViewById(R.id.deletepic).setOnClickListener(EditorDescribePic.this);
        contentView.findViewById(R.id.cancel).setOnClickListener(EditorDescribePic.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The last adapter position is treated as the add cell. For example, if the adapter
        // reports 4 items, position 3 opens the chooser and positions 0 to 2 open the popup for
        // that picture.
        if (position == (adapter.getCount() - 1)) {
            chooseuse = 2;
            // 弹出dialog，点击添加描述图片
            showDialog();
        } else {
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            // Later popup actions read this index instead of a position passed to them.
            currentclisk = position;
            // Cover state is the string "True" from the server; the cover option is greyed and
            // made unclickable for a picture that already holds it.
            if ("True".equals(picEntities.get(position).getIsdefault())) {
                contentView.findViewById(R.id.mainpic).setBackgroundColor(Color.parseColor("#F1F1F1"));
                contentView.findViewById(R.id.mainpic).setClickable(false);
            } else {
                contentView.findViewById(R.id.mainpic).setClickable(true);
                contentView.findViewById(R.id.mainpic).setBackgroundResource(R.drawable.sorting_button_color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each popup action dismisses the popup, and the dismiss listener then restores the window
        // alpha.
        switch (v.getId()) {
            case R.id.mainpic:// 设置为主图片（其实就是设置为封面）
                SetGoodsPic();
                popwindow.dismiss();
                break;
            case R.id.replace:// 替换图片
                popwindow.dismiss();
                // Set before the dialog opens so that the crop result, arriving later in
                // onActivityResult, is sent as a replacement.
                chooseuse = 1;
                showDialog();
                break;
            case R.id.deletepic:// 删除图片
                DelectGoodsPic();
                popwindow.dismiss();
                break;
            case R.id.cancel:// 取消
                popwindow.dismiss();
                break;
            default:
                break;
        }
    }

    // 替换图片
    private void ReplacePic() {
        // Sends the id of the selected picture plus the cropped file as a body part; code 4
        // reloads the list on success.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
        params.addBodyParameter("file", new File(imageUri.getPath()));
        SendHttpPost(params, 4, updateurl);
    }

    // 删除物品图片
    private void DelectGoodsPic() {
        // Code 3 removes the entry locally on success instead of reloading.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
        SendHttpPost(params, 3, deleteurl);
    }

    // 设置封面图片
    private void SetGoodsPic() {
        // Type 1 on the update endpoint with only an id marks the picture as cover; code 2 updates
        // the flags locally.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", picEntities.get(currentclisk).getId());
        params.addQueryStringParameter("type", "1");
        SendHttpPost(params, 2, updateurl);
    }

    // 新增描述图片
    private void AddNewPic() {
        // Id 0 with type 3 and toid asks the update endpoint for a new record holding the uploaded
        // file; code 1 reloads the list.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", "0");
        params.addQueryStringParameter("type", "3");
        params.addQueryStringParameter("toid", toid);
        params.addBodyParameter("file", new File(imageUri.getPath()));
        SendHttpPost(params, 1, updateurl);
    }

    /**
     * what decides the local follow-up only when the response field res is 1. Codes 1 and 4 reload
     * from the server, 2 re-marks the cover and 3 removes one entry, each reading currentclisk at
     * response time rather than when the request was sent.
     */
    private void SendHttpPost(RequestParams params, final int what, String url) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                StaticData.ShowDialog(EditorDescribePic.this, "请求操作中");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                StaticData.DissDialog();
                StaticData.Settoast(EditorDescribePic.this, "操作失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                StaticData.DissDialog();
                JSONObject json;
                try {
                    json = new JSONObject(response.result);
                    if (json.getInt("res") == 1) {
                        switch (what) {
                            case 1:// 增加物品图片
                                ReplaceEntityData();
                                break;
                            case 2:// 设置封面图片
                                UpdataEntityData();
                                break;
                            case 3:// 删除物品图片
                                DelectEntityData();
                                break;
                            case 4:// 替换物品图片
                                ReplaceEntityData();
                                break;

                            default:
                                break;
                        }
                    }
                    // The server's msg is shown whether or not res was 1, so both success and
                    // refusal texts come from the server.
                    String msg = json.getString("msg");
                    StaticData.Settoast(EditorDescribePic.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves exactly one entry marked "True". For example, with 4 pictures and currentclisk 2,
     * index 2 becomes "True" and indices 0, 1 and 3 become "False".
     */
    private void UpdataEntityData() {
        for (int i = 0; i < picEntities.size(); i++) {
            if (currentclisk == i) {
                picEntities.get(i).setIsdefault("True");
            } else {
                picEntities.get(i).setIsdefault("False");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void DelectEntityData() {
        // Removes by index, so later entries shift down one place to match the refreshed grid.
        picEntities.remove(currentclisk);
        adapter.notifyDataSetChanged();
    }

    private void ReplaceEntityData() {
        GetPicArray();
    }

    /**
     * Builds a new dialog on every call and rebinds the three button fields, which initclick then
     * wires to this dialog.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.photo_choose_dialog, null);
        gallery = (Button) view.findViewById(R.id.tuku);
        pictures = (Button) view.findViewById(R.id.paizhao);
        cancel = (Button) view.findViewById(R.id.quxiao);
        initclick();
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Each choice starts its intent first and then dismisses the dialog; the result comes back
     * through onActivityResult.
     */
    private void initclick() {
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedgallery();
                dialog.dismiss();
            }
        });

        pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedpictures();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 从相册获取图片
     */
    private void selectedgallery() {
        // The picked image's content URI comes back in the result data under REQUEST_ALBUM.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_ALBUM);
    }

    /**
     * 相机拍照获取图片
     */
    private void selectedpictures() {
        // 设置文件保存路径
        String priname = (String) DateFormat
                .format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
        // The capture file is named from the current time to the second and placed in the folder
        // given by SDPath.
        File picture = new File(SDPath.getSDPath(this), priname + ".jpg");
        // Kept in the field because, with EXTRA_OUTPUT set, the camera writes to this file and
        // onActivityResult has to find the photo from here.
        imageUri = Uri.fromFile(picture);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(camera, CAMERA);
    }

    /**
     * 裁剪图片
     */
    private void cropImageUri(Uri uri, Uri uris) {
        // 调用系统的裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source and output URIs may be the same; for a camera photo the crop overwrites the
        // captured file in place.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uris);
        // 当 return-data 为 true 时直接返回bitmap,可是耗内存。不建议
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROPIMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album result goes to a new timestamped file and then to crop; camera result is cropped
        // in place; crop result is uploaded. Results of the first two steps therefore always pass
        // through CROPIMAGE before any upload.
        switch (requestCode) {
            case REQUEST_ALBUM:// 相册返回数据
                // 未选择图片时没有返回数据
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri urlmap = data.getData();
                // 设置文件保存路径
                String priname = (String) DateFormat.format("yyyyMMddhhmmss",
                        Calendar.getInstance(Locale.CHINA));
                // A gallery image is not written to over itself, so crop output goes to a new file
                // whose path becomes imageUri.
                File pictures = new File(SDPath.getSDPath(this), priname + ".jpg");
                imageUri = Uri.fromFile(pictures);
                cropImageUri(urlmap, imageUri);
                break;
            case CAMERA:// 相机拍照返回数据
                // A cancelled capture stops the chain here without cropping.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 剪切照片
                cropImageUri(imageUri, imageUri);
                break;
            case CROPIMAGE:// 剪切照片返回数据
                // imageUri can be null if the activity was recreated before any capture or pick
                // set it.
                if (resultCode != RESULT_OK || imageUri == null) {
                    break;
                }
                File file = new File(imageUri.getPath());
                // Uploads only when the crop actually wrote the output file.
                if (file.exists()) {
                    if (chooseuse == 1) {
                        ReplacePic();
                    } else {
                        AddNewPic();
                    }
                }
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate, keeping the in-progress picture flow intact across
        // recreation.
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("chooseuse", chooseuse);
        outState.putInt("currentclisk", currentclisk);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the app-wide activity stack it joined in onCreate.
        APPCont.getInstance().getActivityManager().popActivity(this);
    }
}
