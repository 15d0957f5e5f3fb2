// Stand-in for the Baidu map SDK's Marker: a marker on the map; the app names the type only.
package com.baidu.mapapi.map;

public class Marker {
}
