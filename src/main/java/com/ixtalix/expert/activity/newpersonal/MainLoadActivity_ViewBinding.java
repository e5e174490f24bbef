/*
 * Binds MainLoadActivity's listview field to the view with id listview and clears it again on
 * unbind.
 */
package com.ixtalix.expert.activity.newpersonal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvafen.ui.NoScrollListView;
import com.ixtalix.expert.R;

public class MainLoadActivity_ViewBinding implements Unbinder {
    private MainLoadActivity target;

    @UiThread
    public MainLoadActivity_ViewBinding(MainLoadActivity target) {
        // With no source view given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainLoadActivity_ViewBinding(MainLoadActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the layout lacks this id, so binding
        // fails at once rather than leaving listview null.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", NoScrollListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainLoadActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
    }
}
