/*
 * Callbacks PersonalDetailPresenter drives; getCityCounty carries the region list and its type.
 */
package com.ixtalix.expert.activity.newpersonal;

import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MUser;

import java.util.List;

public interface IPersonalDetail {
    void loadPersonalDetail(MUser user);

    void onError(String message);

    void editPersonalInfoSuccess(String message);

    void getCityCounty(List<MSimple> list,int type);


}
