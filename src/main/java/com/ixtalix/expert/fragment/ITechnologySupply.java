/*
 * Callbacks for the technology list screen: pages of MTechnologySupply records and their error,
 * and industry categories for the filter popup and their error; FragmentTechnologySupply
 * implements them.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MTechnologySupply;

import java.util.List;

public interface ITechnologySupply {
    /**
     * 技术列表
     */
    void loadTechnologySupply(List<MTechnologySupply> supplys);

    void technologyError(String error);

    /**
     * 加载产业分类
     */
    void loadDustryCategory(List<MSimple> simpleList);

    /**
     * 错误
     */
    void loadDustryCategoryError(String error);
}
