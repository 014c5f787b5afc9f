/*
 * Holds a title, a subtitle, a page count and a total page count on top of Base, and each setter
 * returns this so an item can be built in one chained expression.
 */
package com.syrovia.myshop.http.model.print;

import com.syrovia.cloud.Base;

public class StatisticsItemBean extends Base {
    private int pages;
    private String subTitle;
    private String title;
    /**
     * Stored separately from pages, and nothing here keeps pages at or below totalPages.
     */
    private int totalPages;

    public int getPages() {
        return this.pages;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public StatisticsItemBean setPages(int pages) {
        this.pages = pages;

        return this;
    }

    public StatisticsItemBean setSubTitle(String subTitle) {
        this.subTitle = subTitle;

        return this;
    }

    public StatisticsItemBean setTitle(String title) {
        this.title = title;

        return this;
    }

    public StatisticsItemBean setTotalPages(int totalPages) {
        this.totalPages = totalPages;

        return this;
    }
}
