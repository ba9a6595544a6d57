// Stand-in for the APMInsight SDK's common-params interface: only the members this app calls.
package com.apm.insight;

import java.util.List;
import java.util.Map;

public interface gveta {
    String veih();

    Map<String, Object> vbwis();

    Map<String, Integer> gveta();

    List<String> ohbvi();

    long getUserId();
}
