/*
 * Lets the user pick crop varieties from a server list, starting from the selection passed in
 * under cropsList and returning the edited list under the same key. onCreate reads the selection,
 * then requestNewToken either reuses AppConfig.token or fetches a new one before fetchCropList
 * loads the names. showCropList draws one toggle per name and keeps selectedCrops in step with
 * each tap. Leaving through onNavigateBack sets the list as the result and finishes.
 */
package com.example.kingnew.basis.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.myview.CategoryItemView;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.api.ShopApi;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zn.view.FlowLayout;

/**
 * 品种品牌选择
 */

public class CustomerPlantCropSelectActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.com_crop_fl)
    FlowLayout comCropFl;
    @Bind(R.id.com_crop_ll)
    LinearLayout comCropLl;

    @Bind(R.id.no_data_iv)
    ImageView noDataIv;

    /**
     * Shared by the launching Intent, every item's click handler and the returned result; it must
     * be non-null before showCropList runs, because contains, add and remove are called on it
     * directly.
     */
    private ArrayList<String> selectedCrops;


    /**
     * 展示常用标签信息
     */
    private void showCropList(List<String> cropList, boolean isNetError) {
        // An empty or null list shows the no-data image instead. A non-empty one clears earlier
        // items first, so a reload does not duplicate them.
        if (!CollectionUtils.isEmpty(cropList)) {
            comCropFl.removeAllViews();
            comCropLl.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
            for (String cropName : cropList) {
                // Blank names get no item.
                if (TextUtils.isEmpty(cropName))
                    continue;
                CategoryItemView categoryItemView = new CategoryItemView(context);
                categoryItemView.setContent(cropName);
                categoryItemView.setTag(cropName);
                // Items start selected when their name was passed in; the tag keeps the name for
                // the click handler.
                categoryItemView.setIsSelected(selectedCrops.contains(cropName));
                categoryItemView.setOnClickListener(v -> {
                    String cropNameTag = (String) v.getTag();
                    CategoryItemView clickedItem = (CategoryItemView) v;
                    // A tap toggles both the item and the list. A name that appears twice in
                    // cropList gives two items that add and remove the same string.
                    if (clickedItem.isSelected()) {
                        clickedItem.setIsSelected(false);
                        selectedCrops.remove(cropNameTag);
                    } else {
                        clickedItem.setIsSelected(true);
                        selectedCrops.add(cropNameTag);
                    }
                });
                comCropFl.addView(categoryItemView);
            }
        } else {
            comCropLl.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        }
    }

    private void requestNewToken() {
        // The progress shown here is hidden only in the callbacks, so it spans both the token
        // request and the list request.
        showProgress();
        if (!FormatUtils.isEmpty(AppConfig.token)) {//已有令牌直接取品种品牌列表
            fetchCropList();
            return;
        }

        Map<String, Object> map = new LinkedHashMap<>(4);
        // A missing password is sent as an empty string rather than left out.
        if (!FormatUtils.isEmpty(AppConfig.password)) {
            map.put("password", AppConfig.password);
        } else
            map.put("password", "");

        HttpRequestHelper.postRequest("user", "get-new-token", map, new CommonOkhttpReqListener() {

            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showError(ToastUtil.DEFAULT_ERROR);

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // optString stores an empty token when the field is absent, and the list
                    // request still runs.
                    AppConfig.token = obj.optString("token");
                    fetchCropList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showError(ToastUtil.DEFAULT_ERROR);
                }
            }
        });
    }


    //读取传入的已选品种品牌列表
    private void loadSelectedCrops() {
        // getStringArrayListExtra returns null when the caller passed no cropsList.
        selectedCrops = getIntent().getStringArrayListExtra("cropsList");
        requestNewToken();
    }


    /**
     * 获取品种品牌列表
     */
    private void fetchCropList() {
        ShopApi.cropApi.getCropList(new CommonOkhttpReqListener() {

            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showError(ToastUtil.DEFAULT_ERROR);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    hideProgress();
                    JSONObject object = new JSONObject(response);
                    // Only code 200 shows the list. Otherwise the server message is shown, or the
                    // default error when that message is empty.
                    if (object.optInt("code") == 200) {
                        List<String> cropList = JsonUtil.fromJson(object.optString("data"), new TypeToken<List<String>>() {
                        }.getType());
                        showCropList(cropList, false);

                    } else {
                        String errorMsg = FormatUtils.isEmpty(object.optString("message")) ? ToastUtil.DEFAULT_ERROR : object.optString("message");
                        showError(errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    showError(ToastUtil.DEFAULT_ERROR);
                }
            }
        });
    }


    private void returnSelectedCrops() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("cropsList", selectedCrops);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_plant_crop_select);
        ButterKnife.bind(this);
        loadSelectedCrops();
    }


    @Override
    public void onNavigateBack() {
        // The selection is returned on every back navigation, even when nothing changed or the
        // list failed to load.
        super.onNavigateBack();
        returnSelectedCrops();
    }


}
