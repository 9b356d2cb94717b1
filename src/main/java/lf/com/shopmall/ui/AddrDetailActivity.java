/*
 * Form for creating or editing one delivery address. When extra_id is present, the fields are
 * filled from the Addrs.DataBean passed with it; otherwise the form starts empty. A province, city
 * and district picker is built once in onCreate from city.json into three nested name lists plus a
 * matching list of region codes, and picking a district stores its code in areacode. Submitting
 * checks the text fields and sends them through ApiService.addAddrs together with areacode and the
 * default flag. On success the screen returns result 200, so the calling list reloads.
 */
package lf.com.shopmall.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.Addrs;
import lf.com.shopmall.entity.City;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.GetJsonDataUtil;
import lf.com.shopmall.utils.ScreenUtils;

public class AddrDetailActivity extends BaseActivity {

    @BindView(R.id.username)
    EditText usernameView;
    @BindView(R.id.phone)
    EditText phoneView;
    @BindView(R.id.address)
    EditText addressView;

    @BindView(R.id.user_address)
    TextView userAddressView;
    /**
     * Empty for a new address; in either case it is passed unchanged to addAddrs with the other
     * fields.
     */
    String id;
    City city;
    /**
     * Region code sent with the address. It is null for a new address and taken from the bean when
     * editing. The picker overwrites it only when the chosen district has a non-empty name.
     */
    String areacode;
    Addrs.DataBean dataBean;

    /**
     * The four lists share indices: options1Items[p] is a province, options2Items[p][c] a city in
     * it, options3Items[p][c][a] a district of that city, and options3Ids[p][c][a] that district's
     * code. All four are filled in the same loop and must keep the same shape.
     */
    private List<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//地址
    private ArrayList<ArrayList<ArrayList<String>>> options3Ids = new ArrayList<>();//code

    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Default flag sent to the server as the string "1" or "0", kept in step with the switch.
     */
    String set_default = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.addr_detail);

        // City data is parsed right here in onCreate, so the picker lists are full before any
        // click can open the picker.
        initJsonData();
        id = getIntent().getStringExtra("extra_id");
        dataBean = (Addrs.DataBean) getIntent().getSerializableExtra("extra_json");
        // A non-empty extra_id needs extra_json as well, because dataBean is read directly below.
        if (!TextUtils.isEmpty(id)) {
            usernameView.setText(dataBean.getUsername());
            // Places the cursor after the existing name.
            usernameView.setSelection(dataBean.getUsername().length());
            phoneView.setText(dataBean.getMobiephone());
            // The stored address is split on single spaces. "A B" puts A in the region field and B
            // in the detail field, and a single word goes only to the region field. An address
            // made only of spaces splits to an empty array and is shown whole. With three or more
            // parts, only the first two are used.
            String strings[] = dataBean.getUser_address().split(" ");
            if (strings.length == 1) {
                userAddressView.setText(strings[0]);

            } else if (strings.length == 0) {
                userAddressView.setText(dataBean.getUser_address());

            } else {
                userAddressView.setText(strings[0]);
                addressView.setText(strings[1]);
            }

            areacode = dataBean.getAreacode();
            // The switch is set before its listener is attached, so this first change never
            // reaches the listener and set_default has to be set here by hand.
            if (dataBean.getIsdefault().equals("1")) {
                switchButton.setChecked(true);
                set_default = "1";
            }
        }
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    set_default = "1";
                } else {
                    set_default = "0";
                }
            }
        });
    }

    @OnClick({R.id.submit, R.id.user_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit: {
                String username = usernameView.getText().toString().trim();
                String phone = phoneView.getText().toString().trim();
                String address = addressView.getText().toString().trim();
                // Checks run in the order name, phone, detail address and stop at the first empty
                // field. The region picker text is not checked.
                if (TextUtils.isEmpty(username)) {
                    showToast("收货人姓名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("收货人电话不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showToast("收货人详细地址不能为空！");
                    return;
                }
                ScreenUtils.hideKeyboard(this, view);
                addrDo(username, phone, address);
                break;
            }
            case R.id.user_address:
                ScreenUtils.hideKeyboard(this, view);
                showPickerView();
                break;
        }
    }

    /**
     * Add and edit both use this one request, with id passed as it is. setResult(200) followed by
     * finish hands control back to AddrActivity, whose onActivityResult reloads the list.
     */
    public void addrDo(String username, String mobiephone, String user_address) {

        ApiService.addAddrs(PCache.getUserId(IApplication.getmContext()), id, username, mobiephone, areacode, user_address, set_default, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                showToast("设置成功！");
                setResult(200);
                finish();
            }
        });
    }

    private void showPickerView() {//条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = "";
                // Worked case: indices (2,0,1) with non-empty names give "province city district"
                // separated by spaces and set areacode to options3Ids[2][0][1]. If the city name
                // is empty, only the province is shown. If the district name is empty, province
                // and city are joined with no space. In both of those cases areacode keeps its
                // earlier value.
                if (options2Items.get(options1).get(options2).isEmpty()) {
                    tx = options1Items.get(options1);
                } else if (options3Items.get(options1).get(options2).get(options3).isEmpty()) {
                    tx = options1Items.get(options1) + options2Items.get(options1).get(options2);
                } else {
                    tx = options1Items.get(options1) + " "
                            + options2Items.get(options1).get(options2) + " "
                            + options3Items.get(options1).get(options2).get(options3);

                    // For a province that had no cities, this stores the null code added in
                    // initJsonData.
                    areacode = options3Ids.get(options1).get(options2).get(options3);
                }
                userAddressView.setText(tx);
            }
        })
                .setTitleText("地区选择")//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .build();
        // Only the name lists go to the picker; the callback looks codes up in options3Ids by the
        // same three indices.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Parses city.json with Gson into a City and assumes its data list is present. For each
     * province, every city adds one name list and one code list of the same length, so a name and
     * its code always sit at the same position.
     */
    private void initJsonData() {//解析数据

        /**
         * 省 ->  市  ->  县
         * */
        String jsonData = new GetJsonDataUtil().getJson(this, "city.json");//获取json文件数据


        city = new Gson().fromJson(jsonData, City.class);


        for (int i = 0; i < city.getData().size(); i++) {//遍历省份
            options1Items.add(city.getData().get(i).getRegion_name());

            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            ArrayList<ArrayList<String>> provinceAreaCodes = new ArrayList<>();
            for (int j = 0; j < city.getData().get(i).getCitys().size(); j++) {//遍历该省份的所有城市
                String CityName = city.getData().get(i).getCitys().get(j).getRegion_name();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                ArrayList<String> cityAreaCodes = new ArrayList<>();
                //无地区数据时以城市本身作为地区，保持三级选项长度一致
                if (city.getData().get(i).getCitys().get(j).getAreas() == null
                        || city.getData().get(i).getCitys().get(j).getAreas().size() == 0) {
                    City_AreaList.add(CityName);
                    cityAreaCodes.add(city.getData().get(i).getCitys().get(j).getRegion_code());

                } else {

                    for (int d = 0; d < city.getData().get(i).getCitys().get(j).getAreas().size(); d++) {//该城市对应地区所有数据
                        City.DataBean.CitysBean.AreasBean area = city.getData().get(i).getCitys().get(j).getAreas().get(d);

                        City_AreaList.add(area.getRegion_name());//添加该城市所有地区数据
                        cityAreaCodes.add(area.getRegion_code());
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                provinceAreaCodes.add(cityAreaCodes);
            }

            // A province with no cities gets its own name as its only city and area, so the picker
            // always has an entry at each level. That area has no region code of its own (null).
            if (CityList.isEmpty()) {
                CityList.add(city.getData().get(i).getRegion_name());
            }
            if (Province_AreaList.isEmpty()) {
                ArrayList<String> City_AreaList = new ArrayList<>();
                City_AreaList.add(city.getData().get(i).getRegion_name());
                Province_AreaList.add(City_AreaList);
                ArrayList<String> cityAreaCodes = new ArrayList<>();
                cityAreaCodes.add(null);
                provinceAreaCodes.add(cityAreaCodes);
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
            // Adding to options3Ids in the same step as options3Items keeps the province index
            // identical across both lists.
            options3Ids.add(provinceAreaCodes);
        }

    }


}
