/*
 * Connects an ISearch view to SearchModel for industry, technology and poverty searches. Each
 * successful list holds maps keyed "name", "id" and "type" and goes to the view method named for
 * its search, while every error reaches the view's single onError. No state is kept beyond the
 * view and model, so searches may overlap and finish in any order.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.common.ISearch;
import com.ixtalix.expert.model.SearchModel;
import com.ixtalix.expert.service.OnResultListener;

import java.util.List;

public class SearchPresenter {

    private ISearch view;
    private SearchModel model;

    public SearchPresenter(ISearch iSearch) {
        this.view = iSearch;
        this.model = new SearchModel();
    }

    /**
     * The keyword is sent as the model's "current" filter, and only the first page of matches
     * comes back.
     */
    public void searchIndustry(String industry) {
        model.searchIndustries(industry, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.searchIndustries((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }

    /**
     * Delegates to SearchModel.searchTech; results arrive tagged with TYPE_TECH.
     */
    public void serchTech(String name) {
        model.searchTech(name, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.searchTech((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }

    /**
     * Unlike the other two searches, the model also sends the stored user id and requests no
     * paging.
     */
    public void searchPoverty(String name) {
        model.searchPoverty(name, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.searchPoverty((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }
}
