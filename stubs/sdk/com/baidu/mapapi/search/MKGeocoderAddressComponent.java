// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): the parts of an address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

    public String city;
}
