/*
 * Describes one sort option with a display title, a key and an ascending flag.
 */
package com.syrovia.myshop.http.model.common;

import com.syrovia.cloud.Base;

import java.util.Objects;

public class SortTypeBean extends Base {
    private boolean isAsc;
    private int     sortIndex;
    private String  title;
    private String  key;

    public SortTypeBean(String title, String key, boolean isAsc) {
        this.title = title;
        this.key = key;
        this.isAsc = isAsc;
    }

    /**
     * Identity rests on the key alone: beans with the same key but different titles or directions
     * are equal, and hashCode uses only the key too, so a set holds one bean per key and toggling
     * isAsc does not move it.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof SortTypeBean)) return false;
        SortTypeBean other = (SortTypeBean)obj;
        return Objects.equals(getKey(), other.getKey());
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }




    @Override
    public int hashCode() {
        return Objects.hash(getKey());
    }

    public boolean isAsc() {
        return isAsc;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
