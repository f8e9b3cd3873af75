/*
 * Holds paging state: whether the page is a long image, the current page number and the total page
 * count. The constructor sets all three fields, the setters change them later, and this is the
 * object passed to OnPageChangeListener.
 */
package com.zalrerex.whiteboard.model;

public class PageDetailsBean {
    public boolean longPage; //是否是长图
    public int currentPage;
    public int totalPage;

    public PageDetailsBean(boolean longPage, int currentPage, int totalPage) {
        this.longPage = longPage;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isLongPage() {
        return longPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLongPage(boolean longPage) {
        this.longPage = longPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Prints all three fields in the form PageDetailsBean{isLongPage=..., currentPage=...,
     * totalPage=...}.
     */
    @Override
    public String toString() {
        return "PageDetailsBean{" +
                "isLongPage=" + longPage +
                ", currentPage=" + currentPage +
                ", totalPage=" + totalPage +
                '}';
    }
}
