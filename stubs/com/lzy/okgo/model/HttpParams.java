// Stand-in for the OkGo library: only the members this app calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
}
