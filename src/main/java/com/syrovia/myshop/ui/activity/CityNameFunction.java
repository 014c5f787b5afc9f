/*
 * Maps a JinSiLiCityApi city bean to its city name as a raw Function; input of any other type
 * throws ClassCastException.
 */
package com.syrovia.myshop.ui.activity;

import com.syrovia.myshop.http.api.user.JinSiLiCityApi;

import java.util.function.Function;

public final class CityNameFunction implements Function{

    public CityNameFunction() {}

    public CityNameFunction(int i) {}

    @Override
    public final Object apply(Object t) {
        return ((JinSiLiCityApi.Bean.CityBean) t).getCityName();
    }
}
