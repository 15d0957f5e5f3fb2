// Stand-in for the Baidu map SDK's RouteLine: a planned route; the app names the type only.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
