/*
 * Lets a search screen receive results for each category as lists of maps, or an error message.
 */
package com.ixtalix.expert.common;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果回调，每条结果含 name、id、type
 */
public interface ISearch {
    void searchIndustries(List<Map<String, String>> list);

    void searchTech(List<Map<String, String>> list);

    void searchPoverty(List<Map<String, String>> list);

    void onError(String msg);
}
