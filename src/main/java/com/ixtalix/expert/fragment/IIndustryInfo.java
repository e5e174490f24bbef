/*
 * Callbacks for the industry list screen: enterprise names, industry categories, the industry list
 * and its error, and a general error message, each delivered as a list of records or a string.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MIndustryInfo;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

public interface IIndustryInfo {
    /**
     * 加载行业企业名称
     */
    void loadEnterpriseName(List<MSimple> simpleList);

    /**
     * 加载产业分类
     */
    void loadDustryCategory(List<MSimple> simpleList);

    /**
     * 加载产业列表
     */
    void loadIndustryInfos(List<MIndustryInfo> simpleList);

    /**
     * 获取产业列表错误
     */
    void loadIndustryInfosError(String error);

    /**
     * 错误
     */
    void onError(String error);
}
