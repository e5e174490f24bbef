/*
 * Drives a technology list screen from two models: TechnologySuppleyModel supplies achievement and
 * supply lists, and ExpertModel supplies the industry category list. Both list methods hand their
 * results to the same loadTechnologySupply and failures to technologyError. The category call uses
 * its own success and error methods.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.fragment.ITechnologySupply;
import com.ixtalix.expert.service.ExpertModel;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.TechnologySuppleyModel;

import java.util.List;

public class TechnologySupplyPresenter {

    private ITechnologySupply iTechnology;
    private TechnologySuppleyModel technologySuppleyModel;
    private ExpertModel expertModel;

    public TechnologySupplyPresenter(ITechnologySupply iTechnology) {
        this.iTechnology = iTechnology;
        technologySuppleyModel = new TechnologySuppleyModel();
        expertModel = new ExpertModel();
    }

    /**
     * Only a page number is sent; the achievement list takes no category or field filters.
     */
    public void techAchieveList(int page) {
        technologySuppleyModel.loadTechAchieveList(page, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                List list = (List) data;
                iTechnology.loadTechnologySupply(list);
            }

            @Override
            public void onError(String errorMsg) {
                iTechnology.technologyError(errorMsg);
            }
        });
    }

    /**
     * The model receives industryFieldName before categoryName, the reverse of this method's
     * parameter order, so both signatures must be kept in step when either changes.
     */
    public void techSupplyList(int page, String categoryName, String industryFieldName) {
        technologySuppleyModel.loadTechnologyList(page, industryFieldName, categoryName, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                iTechnology.loadTechnologySupply((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                iTechnology.technologyError(errorMsg);
            }
        });
    }

    /**
     * Categories come from ExpertModel rather than the technology model, and their failures go to
     * loadDustryCategoryError so list errors and category errors stay apart.
     */
    public void dustryCategory() {
        expertModel.dustryCategory(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                iTechnology.loadDustryCategory((List) data);
            }

            @Override
            public void onError(String errorMsg) {
                iTechnology.loadDustryCategoryError(errorMsg);
            }
        });
    }
}
