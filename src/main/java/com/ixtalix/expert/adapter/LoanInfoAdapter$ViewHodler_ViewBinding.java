/*
 * Binds the seven row views of a loan-info item to the fields of a LoanInfoAdapter.ViewHodler, and
 * clears those references again on unbind. The constructor looks up each view by resource id
 * inside the given source view and assigns it to the holder. unbind nulls the stored target first
 * and then every holder field, so the pair must be called in that order and only once.
 */
package com.ixtalix.expert.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.expert.R;

public class LoanInfoAdapter$ViewHodler_ViewBinding implements Unbinder {
  private LoanInfoAdapter.ViewHodler target;

  @UiThread
  public LoanInfoAdapter$ViewHodler_ViewBinding(LoanInfoAdapter.ViewHodler target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view is not of the requested class; the quoted field name is used only in that error
    // message.
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bankName, "field 'bankName'", TextView.class);
    target.loanType = Utils.findRequiredViewAsType(source, R.id.loanType, "field 'loanType'", TextView.class);
    target.loanInfo = Utils.findRequiredViewAsType(source, R.id.loanInfo, "field 'loanInfo'", TextView.class);
    target.loanAsk = Utils.findRequiredViewAsType(source, R.id.loanAsk, "field 'loanAsk'", TextView.class);
    target.loanFunction = Utils.findRequiredViewAsType(source, R.id.loanFunction, "field 'loanFunction'", TextView.class);
    target.loadContact = Utils.findRequiredViewAsType(source, R.id.loadContact, "field 'loadContact'", TextView.class);
    target.btnToLoan = Utils.findRequiredViewAsType(source, R.id.btnToLoan, "field 'btnToLoan'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoanInfoAdapter.ViewHodler target = this.target;
    // A second unbind finds target already null and throws here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankName = null;
    target.loanType = null;
    target.loanInfo = null;
    target.loanAsk = null;
    target.loanFunction = null;
    target.loadContact = null;
    target.btnToLoan = null;
  }
}
