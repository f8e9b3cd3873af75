/*
 * Describes one page: courseware image URLs in docUrlList, inserted picture URLs, name, color,
 * thumbnail and fill flag. The page type and the sub-page count are derived from docUrlList, and
 * getUrl falls back to the picture list when there are no courseware URLs.
 */
package com.zalrerex.whiteboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 每一页的实体Bean
 */
public class PageBean {

    public List<String> pictureUrlList;                     // 插图的图片链接
    public int pid;                                         // 页面id
    public boolean fill;                                    // 是否填充
    public List<String> docUrlList;                         // 课件的图片链接
    public String name;                                     // 页面名称
    public int color;                                       // 颜色
    public String thumbUri;                                 // 缩略图uri

    /**
     * pid is not set here and stays 0 until setPid is called, fill stays false, and pictureUrlList
     * stays null until addPictureUrlList is called.
     */
    public PageBean(List<String> docUrlList, String thumbUri, String name, int color) {
        this.docUrlList = docUrlList;
        this.name = name;
        this.color = color;
        this.thumbUri = thumbUri;
    }

    /**
     * Replaces the stored list reference instead of appending to it.
     */
    public void addPictureUrlList(List<String> pictureUrlList) {
        this.pictureUrlList = pictureUrlList;
    }

    public int getColor() {
        return color;
    }

    public List<String> getDocUrlList() {
        return docUrlList;
    }

    public boolean getFill() {
        return fill;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    /**
     * A null list counts as one sub-page, but an empty list gives 0.
     */
    public int getSubPageSize() {
        return docUrlList == null ? 1 : docUrlList.size();
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public Type getType() {

        // PPT only when docUrlList holds at least one URL; a null or empty list makes the page a
        // WHITEBOARD.
        return docUrlList != null && !docUrlList.isEmpty() ? Type.PPT : Type.WHITEBOARD;
    }

    public String getUrl() {
        return getUrl(0);
    }

    /**
     * docUrlList is used when it is non-empty; otherwise pictureUrlList is used. Example: with no
     * doc URLs and two pictures, getUrl(1) returns the second picture, getUrl(2) returns "", and a
     * null picture list also gives "".
     */
    public String getUrl(int index) {
        List<String> list = docUrlList == null || docUrlList.size() == 0 ? pictureUrlList == null || pictureUrlList.size() == index ? null : pictureUrlList : docUrlList;
        return list == null ? "" : list.get(index);
    }

    public boolean isIllustration() {
        return pictureUrlList != null && pictureUrlList.size() > 0;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDocUrlList(ArrayList<String> urlList) {
    }

    public void setIsFill(boolean fill) {
        this.fill = fill;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setThumbUri(String uri) {
        this.thumbUri = uri;
    }

    public enum Type {
        PPT,
        WHITEBOARD
    }
}
