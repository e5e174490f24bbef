/*
 * Connects either an industry list screen (IIndustryInfo) or an industry detail screen
 * (IIndustryDetail) to IndustryModel, starting each model call and passing its result or error
 * text to the matching view method. Each constructor sets only its own view field and leaves the
 * other null. The list methods therefore need the IIndustryInfo constructor, and
 * loadIndustryDeital needs the IIndustryDetail one, or the callback hits a null field.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.fragment.IIndustryDetail;
import com.ixtalix.expert.fragment.IIndustryInfo;
import com.ixtalix.expert.model.MIndustryInfo;
import com.ixtalix.expert.service.IndustryModel;
import com.ixtalix.expert.service.OnResultListener;

import java.util.List;

public class IndustryInfoPresenter {

    private IIndustryInfo view;
    private IIndustryDetail detailView;
    private IndustryModel model;

    public IndustryInfoPresenter(IIndustryInfo view) {
        this.view = view;
        this.model = new IndustryModel();
    }

    public IndustryInfoPresenter(IIndustryDetail detailView) {
        this.detailView = detailView;
        this.model = new IndustryModel();
    }

    /**
     * Page, industry and enterprise filters pass unchanged to the model; list errors go to
     * loadIndustryInfosError, unlike the category and enterprise calls below, which use the view's
     * generic onError.
     */
    public void loadIndustrys(int page, String industry, String enterprise) {
        model.loadIndustrys(page, industry, enterprise, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The raw cast assumes the model delivers a List here; any other type fails with
                // ClassCastException when the callback runs.
                view.loadIndustryInfos((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.loadIndustryInfosError(errorMsg);
            }
        });
    }

    public void dustryCategory() {
        model.dustryCategory(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.loadDustryCategory((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }

    /**
     * The enterprise names delivered are those the model finds for the given industry name, so a
     * caller typically passes a value taken from the category list.
     */
    public void loadEnterpriceName(String industryName) {
        model.findEnterpriceNameByIndustry(industryName, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.loadEnterpriseName((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }

    public void loadIndustryDeital(String id) {
        model.loadIndustryDetail(id, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // Expects the model to deliver a single MIndustryInfo for the id, not a list.
                detailView.loadIndustryDetail((MIndustryInfo) data);
            }

            @Override
            public void onError(String errorMsg) {
                detailView.onError(errorMsg);
            }
        });
    }
}
