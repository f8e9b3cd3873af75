// Stand-in for CityPickerView (com.lljjcoder, not served): how deep the picker goes, province and
// city only (PRO_CITY) or down to the district (PRO_CITY_DIS, the default).
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    public enum ShowType { PRO_CITY, PRO_CITY_DIS }

    private final ShowType showType;

    public JDCityConfig(Builder builder) {
        this.showType = builder.showType;
    }

    public ShowType getShowType() {
        return showType;
    }

    public static class Builder {
        private ShowType showType = ShowType.PRO_CITY_DIS;

        public Builder setJDCityShowType(ShowType showType) {
            this.showType = showType;
            return this;
        }
    }
}
