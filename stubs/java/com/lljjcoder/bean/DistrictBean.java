// Stand-in for CityPickerView (com.lljjcoder, not served): one district of the region list; it reads as
// its name.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
