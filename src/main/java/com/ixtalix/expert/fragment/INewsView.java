/*
 * Callbacks for news: a list of items, a single item's detail, or an error message.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MNews;

import java.util.List;

public interface INewsView {
    /**
     * 加载新闻列表
     */
    void loadNews(List<MNews> newses);

    /**
     * 错误
     */
    void loadError(String error);

    /**
     * 加载新闻详情
     */
    void loadDetail(MNews newses);
}
