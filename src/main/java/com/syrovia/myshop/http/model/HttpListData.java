/*
 * Specializes HttpData for paged responses, so getData yields a ListBean holding one page of items
 * with its page index, page size and total count.
 */
package com.syrovia.myshop.http.model;

import java.util.List;

/**
 * 分页数据基类
 */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        /**
         * 所有的数据集合
         */
        private List<T> items;

        /**
         * 当前页
         */
        private int     pageIndex;

        /**
         * 页大小
         */
        private int     pageSize;

        /**
         * 数据总数量
         */
        private int     totalNumber;

        public List<T> getItems() {
            return items;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        /**
         * 是否是最后一页
         */
        public boolean isLastPage() {
            // Rounds totalNumber / pageSize up to a page count and compares it with pageIndex: 45
            // items at size 20 gives ceil(2.25) = 3, so pageIndex 3 or higher is last; a total of
            // 0 gives 0, so any non-negative index counts as last.
            return Math.ceil((float) totalNumber / pageSize) <= pageIndex;
        }
    }
}
