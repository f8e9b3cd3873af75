// Stand-in for CityPickerView (com.lljjcoder, not served): one city of the region list; it reads as
// its name.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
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
