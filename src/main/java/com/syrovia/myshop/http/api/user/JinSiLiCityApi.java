/*
 * Names the "/api/JinSiLiCity" path and defines the nested shape of its reply: a Bean holding a
 * list of CityBean entries, each with a city name and an ID. Unlike the request classes here, it
 * carries no fields of its own.
 */
package com.syrovia.myshop.http.api.user;

import com.syrovia.cloud.Base;

import request.CoAsiaScanner;

import java.util.List;

public final class JinSiLiCityApi implements CoAsiaScanner {

    @Override
    public String getApi() {
        return "/api/JinSiLiCity";
    }


    public final static class Bean extends Base {

        /**
         * Stays null until setCityList is called, and getCityList hands back the stored list
         * itself.
         */
        private List<CityBean> cityList;

        public List<CityBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityBean> cityList) {
            this.cityList = cityList;
        }

        public final static class CityBean extends Base {

            private String cityName;
            private String ID;

            public String getCityName() {
                return cityName;
            }

            public String getID() {
                return ID;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setID(String ID) {
                this.ID = ID;
            }
        }
    }

}
