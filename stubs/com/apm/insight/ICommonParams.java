// Stand-in for the APMInsight SDK's common-params interface: only the members this app calls.
package com.apm.insight;

import java.util.List;
import java.util.Map;

public interface ICommonParams {
    String getDeviceId();

    Map<String, Object> getCommonParams();

    Map<String, Integer> getPluginInfo();

    List<String> getPatchInfo();

    long getUserId();
}
