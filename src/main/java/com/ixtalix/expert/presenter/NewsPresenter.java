/*
 * Connects an INewsView to NewsModel: loadNews requests one page of news and loadDetail a single
 * item by id, and each passes its result to the view, cast to List or MNews.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.fragment.INewsView;
import com.ixtalix.expert.model.MNews;
import com.ixtalix.expert.service.NewsModel;
import com.ixtalix.expert.service.OnResultListener;

import java.util.List;

public class NewsPresenter {

    private INewsView view;
    private NewsModel model;
    
    public NewsPresenter(INewsView v) {
        this.view = v;
        this.model = new NewsModel();
    }
    
    /**
     * The page number passes to the model untouched; errors from both methods reach the same
     * loadError, so the view cannot tell a list failure from a detail failure.
     */
    public void loadNews(int page) {
        model.findNews(page, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.loadNews((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.loadError(errorMsg);
            }
        });
    }

    public void loadDetail(String id) {
        model.loadNewsDetail(id, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.loadDetail((MNews) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.loadError(errorMsg);
            }
        });
    }
}
