/*
 * Form that creates a new store or edits an existing one. It holds a name, contact info and an
 * address: province, city and county are chosen in CitySelect, the town in City_ZhenSelect, and
 * the street is free text. initFromIntent picks the mode from the "isEdit" extra and prefills the
 * fields. Town choices come from the local SQLite table wheelcity, keyed by the county code, or by
 * the city code when the county code is 0. On confirm, submitForm validates the input,
 * buildAddressJson packs the address, and createStore (POST) or updateStore (PUT) sends it. Each
 * returns RESULT_OK and closes on success. An update to the current store is also copied into
 * AppConfig and saved through StoreUtil.
 */
package com.example.kingnew.user.store;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.StoreUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.text.EditTextUtil;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.util.timearea.CitySelect;
import com.example.kingnew.util.timearea.City_ZhenSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStorePlaceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.store_name_tv)
    EditText storeNameTv;
    @Bind(R.id.contact_info_tv)
    EditText contactInfoTv;
    @Bind(R.id.city_name_tv)
    TextView cityNameTv;
    @Bind(R.id.select_place_ll)
    LinearLayout selectPlaceLl;
    @Bind(R.id.district_name_tv)
    EditText districtNameTv;
    @Bind(R.id.select_district_ll)
    LinearLayout selectDistrictLl;
    @Bind(R.id.street1_name_tv)
    EditText street1NameTv;


    /**
     * These request codes tell onActivityResult which picker returned.
     */
    private final int cityRequestCode = 1;
    private final int zhenRequestCode = 2;

    /**
     * A code of 0 and an empty name mean nothing has been chosen yet. openCityPicker forwards the
     * selection only when provinceCode is non-zero, and the town lookup falls back to cityCode
     * when countyCode is 0.
     */
    protected String provinceName = "";
    protected int provinceCode = 0;
    protected String cityName = "";
    protected int cityCode = 0;
    protected String countyName = "";
    protected int countyCode = 0;
    protected String townName = "";
    protected int townCode = 0;
    /**
     * zhenNames runs parallel to zhenCodes: picker position i has the name zhenNames[i] and the
     * region id zhenCodes.get(i). When the lookup finds no towns, zhenNames is {""}, which
     * submitForm reads as "no town to choose".
     */
    protected String[] zhenNames;
    /**
     * addressId is "0" for a new store. Edit mode replaces it with the stored id, and a successful
     * update of the current store replaces it with the id the server returns.
     */
    private String addressId = "0";
    protected Map<Integer, Integer> zhenCodes = new HashMap<Integer, Integer>();
    private JSONArray addresses = new JSONArray();
    private JSONObject addressJson = new JSONObject();
    /**
     * In edit mode this is the bean passed in the intent; otherwise it is
     * AppConfig.currentStoreBean.
     */
    private UserLoginBean.StoresBean editingStore;
    private ArrayList<String> zhenList = new ArrayList<>();
    private String storeId = "";
    /**
     * isEditing decides whether submitForm calls updateStore or createStore.
     */
    private boolean isEditing = false;

    private void openCityPicker() {
        Intent intent = new Intent(context, CitySelect.class);
        // The previous choice is sent only when one exists, so the picker can start from it. The
        // answer arrives in onActivityResult under cityRequestCode.
        if (provinceCode != 0) {
            intent.putExtra("CurrentProviceName", provinceName);
            intent.putExtra("CurrentProviceNameId", provinceCode);
            intent.putExtra("CurrentCityName", cityName);
            intent.putExtra("CurrentCityNameId", cityCode);
            intent.putExtra("CurrentDistrictName", countyName);
            intent.putExtra("CurrentDistrictId", countyCode);
            intent.putExtra("CurrentZhenName", townName);
            intent.putExtra("CurrentZhenNameId", townCode);
        }
        startActivityForResult(intent, cityRequestCode);
    }

    private void createStore() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", AppConfig.companyId);
        map.put("userId", AppConfig.userId);
        // The store id sent here comes from AppConfig, not from the storeId field. It travels with
        // the company and user ids.
        map.put("storeId", AppConfig.currentStoreId);
        map.put("addresses", addresses);
        map.put("storeName", storeNameTv.getText().toString());
        map.put("contactInfo", contactInfoTv.getText().toString());
        showProgress();
        HttpRequestHelper.post("user", "create-store", map, new CommonOkhttpReqListener() {
            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showMessage(ToastUtil.buildErrorMessage(errorMessage, context, "创建失败"));
            }

            @Override
            public void onSuccess(String response) {
                Log.i("storeDebug", "onSuccess:  response = " + response);
                try {
                    hideProgress();
                    // An ApiException raised by checkResponse is shown with its own message. Any
                    // other exception gets the "创建失败" fallback.
                    ApiException.checkResponse(response, context);
                    showMessage("创建成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } catch (ApiException ec) {
                    hideProgress();
                    showMessage(ec.getMessage());
                } catch (Exception e) {
                    hideProgress();
                    showMessage(ToastUtil.buildErrorMessage(e.getMessage(), context, "创建失败"));
                }
            }
        }, true);
    }

    private void openZhenPicker() {
        // Towns are looked up by the chosen region's codes, so a region must be chosen first.
        if (TextUtils.isEmpty(cityNameTv.getText().toString())) {
            ToastUtil.showToast(context, "请先选择地区");
            return;
        }
        zhenList = new ArrayList<>();
        SQLiteDatabase database = context.openOrCreateDatabase("kingnewTest", Context.MODE_PRIVATE, null);
        Cursor c;
        // Matches rows whose regionid is the parent code followed by exactly three characters,
        // since each "_" in LIKE matches one character. For parent code 5000, 5000123 matches, but
        // 500012 and 50001234 do not. Column 0 is read as the region id and column 2 as the name.
        if (countyCode == 0) {
            c = database.rawQuery("select * from wheelcity where regionid like '" + cityCode + "___'", null);
            int num = 0;
            while (c.moveToNext()) {
                zhenList.add(c.getString(2));
                // Keys are list positions counting from 0, matching the index that City_ZhenSelect
                // reports back.
                zhenCodes.put(num, c.getInt(0));
                num++;
            }
        } else {
            c = database.rawQuery("select * from wheelcity where regionid like '" + countyCode + "___'", null);
            int num = 0;
            while (c.moveToNext()) {
                zhenList.add(c.getString(2));
                zhenCodes.put(num, c.getInt(0));
                num++;
            }
        }
        c.close();
        database.close();
        zhenNames = new String[zhenList.size()];
        for (int i = 0; i < zhenList.size(); i++) {
            zhenNames[i] = zhenList.get(i);
        }
        //如果没有名字则赋值给无
        if (zhenList.size() == 0) {
            zhenNames = new String[]{""};
            districtNameTv.setText("无");
            townName = "无";
        } else {
            Intent intent = new Intent(context, City_ZhenSelect.class);
            intent.putExtra("zhenDatas", zhenNames);
            // The current town is passed so the picker can show it. The choice comes back under
            // zhenRequestCode.
            intent.putExtra("CurrentZhenName", townName);
            startActivityForResult(intent, zhenRequestCode);
        }
    }

    private void updateStore() {
        Map<String, Object> map = new HashMap<>();
        // storeId is the edited store's id, or AppConfig.currentStoreId when submitForm found it
        // empty.
        map.put("storeId", storeId);
        map.put("addresses", addresses);
        map.put("storeName", storeNameTv.getText().toString());
        map.put("contactInfo", contactInfoTv.getText().toString());
        showProgress();
        HttpRequestHelper.put("user", "update-store", map, new CommonOkhttpReqListener() {
            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showMessage(ToastUtil.buildErrorMessage(errorMessage, context, "保存失败"));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    hideProgress();
                    ApiException.checkResponse(response, context);
                    JSONObject responseJson = new JSONObject(response);
                    // Local copies change only when the edited store is the current one. The
                    // addressId the server returns is stored on the bean, and the full address is
                    // the names joined without separators. For example, province "A", city "B",
                    // county "C", town "无" and street "D" give "ABC无D".
                    if (storeId.equals(AppConfig.currentStoreId)) {
                        addressId = responseJson.getString("addressId");
                        editingStore.setAddressId(addressId);
                        editingStore.setProvinceCode(provinceCode);
                        editingStore.setProvince(provinceName);
                        editingStore.setCityCode(cityCode);
                        editingStore.setCity(cityName);
                        editingStore.setCountyCode(countyCode);
                        editingStore.setCounty(countyName);
                        editingStore.setTownCode(townCode);
                        editingStore.setTown(townName);
                        editingStore.setStreet1(street1NameTv.getText().toString());
                        editingStore.setContactInfo(contactInfoTv.getText().toString());
                        String fullAddress = provinceName + cityName + countyName + townName + street1NameTv.getText().toString();
                        AppConfig.currentStoreBean = editingStore;
                        AppConfig.currentStoreAddress = fullAddress;
                        AppConfig.currentStoreAddressJson = StoreUtil.toJson(editingStore);
                        AppConfig.currentStoreName = storeNameTv.getText().toString();
                        editingStore.setName(AppConfig.currentStoreName);
                        // Runs after every field above has been set on the bean and in AppConfig.
                        StoreUtil.saveCurrentStore(context);
                    }
                    showMessage("保存成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                } catch (ApiException ec) {
                    hideProgress();
                    showMessage(ec.getMessage());
                } catch (Exception e) {
                    hideProgress();
                    showMessage(ToastUtil.buildErrorMessage(e.getMessage(), context, "保存失败"));
                }
            }
        });
    }

    private void buildAddressJson() {
        try {
            // Both objects are rebuilt on each call, so repeated submits never append a second
            // address. On success, addresses holds exactly one element.
            addresses = new JSONArray();
            addressJson = new JSONObject();
            if (addressId != null) {
                addressJson.put("addressId", addressId);
            }
            addressJson.put("provinceCode", provinceCode);
            addressJson.put("province", provinceName);

            addressJson.put("cityCode", cityCode);
            addressJson.put("city", cityName);

            addressJson.put("countyCode", countyCode);
            addressJson.put("county", countyName);

            addressJson.put("townCode", townCode);
            // Once a province is set, an empty town becomes "无". This changes the field itself, so
            // updateStore also copies "无" into the bean.
            if (!TextUtils.isEmpty(provinceName)) {
                if (townName.equals("")) {
                    townName = "无";
                }
            }
            addressJson.put("town", townName);
            if (TextUtils.isEmpty(street1NameTv.getText().toString())) {
                // With org.json, putting null removes the key, so an empty street leaves "street1"
                // out of the address.
                addressJson.put("street1", null);
            } else {
                addressJson.put("street1", street1NameTv.getText().toString());
            }

            addresses.put(addressJson);
        } catch (JSONException e) {
            // The error is only shown. submitForm still goes on to send whatever addresses holds.
            showMessage("城市转JSON串失败");
        }
    }

    //初始化编辑的数据
    private void initFromIntent() {
        isEditing = getIntent().getBooleanExtra("isEdit", false);
        if (isEditing) {
            // Edit mode expects a serializable StoresBean under "selectBean", and its storeId
            // becomes the target of the update.
            editingStore = (UserLoginBean.StoresBean) getIntent().getSerializableExtra("selectBean");
            storeId = editingStore.getStoreId();
            actionbarTitle.setText("编辑店铺");
            // The placeholder "未填写" is treated like an empty name and is not copied into the
            // field.
            if (!TextUtils.isEmpty(editingStore.getName()) &&
                    !"未填写".equals(editingStore.getName())) {
                storeNameTv.setText(editingStore.getName());
            }
            if (!TextUtils.isEmpty(editingStore.getContactInfo())) {
                EditTextUtil.setTextSafely(contactInfoTv, editingStore.getContactInfo());
            }
            // Address fields are loaded only when StoreUtil.hasAddress accepts the bean. Otherwise
            // the codes stay 0 and addressId stays "0".
            if (StoreUtil.hasAddress(editingStore)) {
                addressId = editingStore.getAddressId();
                provinceName = editingStore.getProvince();
                provinceCode = editingStore.getProvinceCode();
                cityName = editingStore.getCity();
                cityCode = editingStore.getCityCode();
                countyName = editingStore.getCounty();
                countyCode = editingStore.getCountyCode();
                townName = editingStore.getTown();
                townCode = editingStore.getTownCode();
                if (!TextUtils.isEmpty(provinceName)) {
                    // The region field shows the province, city and county names joined without
                    // separators.
                    cityNameTv.setText(provinceName + cityName + countyName);
                }
                if (!TextUtils.isEmpty(townName)) {
                    districtNameTv.setText(townName);
                }
                if (!TextUtils.isEmpty(editingStore.getStreet1())) {
                    EditTextUtil.setTextSafely(street1NameTv, editingStore.getStreet1());
                }
            }
        } else {
            editingStore = AppConfig.currentStoreBean;
            storeId = AppConfig.currentStoreId;
            actionbarTitle.setText("新增店铺");
        }

    }

    private void submitForm() {
        try {
            //先做表单验证
            if (TextUtils.isEmpty(storeNameTv.getText().toString())) {
                showMessage("请输入店铺名");
                return;
            }
            // The address is optional. The region and town checks apply only when a street has
            // been entered.
            if (!TextUtils.isEmpty(street1NameTv.getText().toString())) {
                if (TextUtils.isEmpty(cityNameTv.getText().toString())) {
                    showMessage("请先选择地区");
                    return;
                }
                // A town is required only when the town field is empty and towns exist. zhenNames
                // is null when no lookup has run and {""} when the lookup found nothing, and both
                // skip this check.
                if (TextUtils.isEmpty(districtNameTv.getText().toString()) &&
                        !(zhenNames == null || zhenNames[0].equals(""))) {
                    showMessage("请选择乡镇");
                    return;
                }
            }
            buildAddressJson();
            //storeId传入 ，如果没有则使用默认的
            if (TextUtils.isEmpty(storeId)) {
                storeId = AppConfig.currentStoreId;
            }
            if (isEditing) {
                updateStore();
            } else {
                createStore();
            }
        } catch (Exception e) {
            // Any unexpected exception is reported as "创建失败", in edit mode as well.
            showMessage("创建失败");
        }
    }

    /**
     * Focus on these fields is turned into a click, so reaching them by focus opens the same
     * picker as tapping them.
     */
    private View.OnFocusChangeListener cityFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                cityNameTv.performClick();
            }
        }
    };

    private View.OnFocusChangeListener districtFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                districtNameTv.performClick();
            }
        }
    };

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cityNameTv.setOnFocusChangeListener(cityFocusListener);
        districtNameTv.setOnFocusChangeListener(districtFocusListener);
        cityNameTv.setOnClickListener(this);
        selectPlaceLl.setOnClickListener(this);
        districtNameTv.setOnClickListener(this);
        selectDistrictLl.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the presence of a data intent decides whether a result
        // is applied.
        if (data != null) {
            if (requestCode == cityRequestCode) {
                String result = data.getExtras().getString("result");
                cityNameTv.setText(result);
                boolean havesame = false;
                // The codes are compared before the fields are overwritten. When province, city
                // and county are unchanged, the town the picker returned may be kept.
                if (data.getExtras().getInt("CurrentProviceNameId") == provinceCode &&
                        data.getExtras().getInt("CurrentCityNameId") == cityCode &&
                        data.getExtras().getInt("CurrentDistrictId") == countyCode) {
                    havesame = true;
                }
                provinceName = data.getExtras().getString("CurrentProviceName");
                provinceCode = data.getExtras().getInt("CurrentProviceNameId");
                cityName = data.getExtras().getString("CurrentCityName");
                cityCode = data.getExtras().getInt("CurrentCityNameId");
                countyName = data.getExtras().getString("CurrentDistrictName");
                countyCode = data.getExtras().getInt("CurrentDistrictId");

                // Repeats the town lookup from openZhenPicker so that zhenNames and zhenCodes
                // match the newly chosen region right away.
                zhenList = new ArrayList<>();
                SQLiteDatabase database = context.openOrCreateDatabase("kingnewTest", Context.MODE_PRIVATE, null);
                Cursor c;
                if (countyCode == 0) {
                    c = database.rawQuery("select * from wheelcity where regionid like '" + cityCode + "___'", null);
                    int num = 0;
                    while (c.moveToNext()) {
                        zhenList.add(c.getString(2));
                        zhenCodes.put(num, c.getInt(0));
                        num++;
                    }
                } else {
                    c = database.rawQuery("select * from wheelcity where regionid like '" + countyCode + "___'", null);
                    int num = 0;
                    while (c.moveToNext()) {
                        zhenList.add(c.getString(2));
                        zhenCodes.put(num, c.getInt(0));
                        num++;
                    }
                }
                c.close();
                database.close();
                zhenNames = new String[zhenList.size()];
                for (int i = 0; i < zhenList.size(); i++) {
                    zhenNames[i] = zhenList.get(i);
                }
                //如果没有名字则赋值给无
                if (zhenList.size() == 0) {
                    zhenNames = new String[]{""};
                    districtNameTv.setText("无");
                    townName = "无";
                    townCode = 0;
                } else if (data.hasExtra("CurrentZhenName") && havesame) {
                    townName = data.getExtras().getString("CurrentZhenName");
                    districtNameTv.setText(data.getExtras().getString("CurrentZhenName"));
                    townCode = data.getExtras().getInt("CurrentZhenNameId");
                } else {
                    townName = zhenNames[0];
                    districtNameTv.setText(zhenNames[0]);
                    townCode = zhenCodes.get(0);
                }

            } else if (requestCode == zhenRequestCode) {
                townName = data.getExtras().getString("result");
                districtNameTv.setText(townName);
                // The code is found from the picker's "CurrentZhenNamenum" position, so zhenCodes
                // must still hold the list that was passed to the picker.
                townCode = zhenCodes.get(data.getExtras().getInt("CurrentZhenNamenum"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The row layouts and the text fields open the same pickers.
        switch (v.getId()) {
            case R.id.confirm_btn:
                submitForm();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.city_name_tv:
            case R.id.select_place_ll:
                openCityPicker();
                break;
            case R.id.district_name_tv:
            case R.id.select_district_ll:
                openZhenPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynongziplace);
        // ButterKnife.bind must come before bindListeners and initFromIntent, because both use the
        // @Bind fields.
        ButterKnife.bind(this);
        bindListeners();
        initFromIntent();
    }

}
