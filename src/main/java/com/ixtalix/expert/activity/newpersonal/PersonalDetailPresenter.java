/*
 * Passes city and county requests to PersonalDetailModel and forwards the results to the view. The
 * success callback unpacks the "list" and "type" entries of the result map and hands them to
 * IPersonalDetail.getCityCounty, and failures go to onError.
 */
package com.ixtalix.expert.activity.newpersonal;

import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.service.OnResultListener;
import com.ixtalix.expert.service.PersonalDetailModel;

import java.util.List;
import java.util.Map;

public class PersonalDetailPresenter {
    private PersonalDetailModel mModel;

    private IPersonalDetail mView;

    public PersonalDetailPresenter(IPersonalDetail view) {
        mView = view;
        mModel = new PersonalDetailModel();
    }

    /**
     * pid is the parent region id (null for cities, the city id for counties); typ is passed on to
     * the model.
     */
    public void getCityCounty(String pid,final int typ) {
        mModel.getCityCounty(pid,typ,new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> map = (Map<String, Object>) data;
                List<MSimple> list = (List<MSimple>) map.get("list");
                // The type sent to the view comes from the result map, not from typ; a missing
                // "type" entry makes this unboxing throw a NullPointerException.
                int type = (int) map.get("type");
                mView.getCityCounty(list,type);
            }

            @Override
            public void onError(String message) {
                mView.onError(message);
            }
        });
    }


}
