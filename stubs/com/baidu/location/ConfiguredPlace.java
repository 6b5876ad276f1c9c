// Part of the stand-in for the Baidu location SDK (com.baidu.location): the place this machine reports as
// its position, since no device position can be had. Set by system properties (bd09ll coordinates):
// baidu.location.latitude, baidu.location.longitude, baidu.location.province, baidu.location.city,
// baidu.location.district, baidu.location.address; default: Tianfu Square, Chengdu. Further places that the
// place search knows: baidu.places, "name|address|latitude|longitude" joined by ';' (none by default).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public final class ConfiguredPlace {

    private ConfiguredPlace() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("baidu.location.latitude", "30.663455"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("baidu.location.longitude", "104.072227"));
    }

    public static String province() {
        return System.getProperty("baidu.location.province", "四川省");
    }

    public static String city() {
        return System.getProperty("baidu.location.city", "成都市");
    }

    public static String district() {
        return System.getProperty("baidu.location.district", "青羊区");
    }

    public static String address() {
        return System.getProperty("baidu.location.address", "天府广场");
    }

    /** The further places, each {name, address, latitude, longitude}. */
    public static List<String[]> places() {
        List<String[]> list = new ArrayList<String[]>();
        for (String place : System.getProperty("baidu.places", "").split(";")) {
            String[] fields = place.split("\\|");
            if (fields.length == 4) {
                list.add(fields);
            }
        }
        return list;
    }
}
