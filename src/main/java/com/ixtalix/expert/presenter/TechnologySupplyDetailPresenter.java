/*
 * Loads one technology supply by id through TechnologySuppleyModel and gives the view either the
 * MTechnologySupply result or the error text.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.fragment.ITechSupplyDetail;
import com.ixtalix.expert.model.MTechnologySupply;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.TechnologySuppleyModel;

public class TechnologySupplyDetailPresenter {

    private ITechSupplyDetail view;
    private TechnologySuppleyModel model;

    public TechnologySupplyDetailPresenter(ITechSupplyDetail detail) {
        this.view = detail;
        this.model = new TechnologySuppleyModel();
    }

    /**
     * The delivered object is cast to MTechnologySupply, so the model must report a single record
     * here, not a list.
     */
    public void loadDeital(String techId) {
        model.loadTechDetail(techId, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                view.loadDetail((MTechnologySupply) data);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }
}
