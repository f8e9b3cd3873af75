// Stand-in for CityPickerView (com.lljjcoder, not served): picks a province, then a city, then (for
// PRO_CITY_DIS) a district, each from a list dialog over a small region table, and reports the picks
// to the OnCityItemClickListener. Backing out of a list picks nothing.
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * Chains up to three AlertDialog lists, each pick opening the next, so the listener hears nothing
 * until the last list is picked; init must run first to give the dialogs a context.
 */
public class JDCityPicker {
    /** Province, then its cities, each city followed by its districts. */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "浦东新区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区", "海珠区"}, {"深圳市", "南山区", "福田区", "宝安区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区", "滨江区"}, {"宁波市", "海曙区", "鄞州区"}},
            {{"四川省"}, {"成都市", "锦江区", "武侯区", "高新区"}, {"绵阳市", "涪城区", "游仙区"}},
    };

    private Context context;
    private JDCityConfig config = new JDCityConfig(new JDCityConfig.Builder());
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) provinces[i] = REGIONS[i][0][0];
        choose(provinces, p -> {
            // With REGIONS, picking 广东省 (p = 2) lists 广州市 and 深圳市; picking c = 1 takes region[2],
            // the 深圳市 row, whose districts follow its name.
            String[][] region = REGIONS[p];
            String[] cities = new String[region.length - 1];
            for (int i = 1; i < region.length; i++) cities[i - 1] = region[i][0];
            choose(cities, c -> {
                String[] city = region[c + 1];
                if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                    report(region[0][0], city[0], null);
                    return;
                }
                String[] districts = new String[city.length - 1];
                System.arraycopy(city, 1, districts, 0, districts.length);
                choose(districts, d -> report(region[0][0], city[0], districts[d]));
            });
        });
    }

    private void report(String province, String city, String district) {
        if (listener != null) {
            listener.onSelected(new ProvinceBean(province), new CityBean(city),
                    district == null ? null : new DistrictBean(district));
        }
    }

    private interface Choice {
        void chosen(int index);
    }

    private void choose(String[] items, Choice choice) {
        new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> choice.chosen(which))
                .show();
    }
}
