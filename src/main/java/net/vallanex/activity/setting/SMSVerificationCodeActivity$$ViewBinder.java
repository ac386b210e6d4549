/*
 * Connects the activity's annotated view fields and its click handler to the views of the inflated
 * layout. bind looks up each required view by id, casts it to the field's type and stores it on
 * the target. It also routes clicks on three views to the target's single onViewClicked method.
 * unbind clears the six stored view fields afterward.
 */
package net.vallanex.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.vallanex.R;
import net.vallanex.view.header.TextViewHeader;
import net.vallanex.view.widget.PhoneCode;

public class SMSVerificationCodeActivity$$ViewBinder<T extends SMSVerificationCodeActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails if the id is absent from source. The quoted description
     * names the field or method, so that failure says which binding was missing.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        target.headerView = (TextViewHeader) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_view, "field 'headerView'"), R.id.header_view,
                "field 'headerView'");
        target.phoneTv = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.phone_tv, "field 'phoneTv'"), R.id.phone_tv,
                "field 'phoneTv'");
        // One local is reused for each view that needs both a field and a listener, so the same
        // looked-up view is cast for the field and also receives the listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.send_again_tv, "field 'sendAgainTv' and method 'onViewClicked'");
        target.sendAgainTv = (TextView) finder.castView(view, R.id.send_again_tv, "field 'sendAgainTv'");
        // DebouncingOnClickListener suppresses a click that follows another within the same
        // main-thread cycle, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.phonePc = (PhoneCode) finder.castView(
                (View) finder.findRequiredView(source, R.id.phone_pc, "field 'phonePc'"), R.id.phone_pc,
                "field 'phonePc'");
        target.smsCodeErrTv = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.sms_code_err_tv, "field 'smsCodeErrTv'"),
                R.id.sms_code_err_tv, "field 'smsCodeErrTv'");
        view = (View) finder.findRequiredView(
                source, R.id.regist_tv, "field 'registTv' and method 'onViewClicked'");
        target.registTv = (TextView) finder.castView(view, R.id.regist_tv, "field 'registTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // change_tv is bound only for clicks and no field holds it, so unbind has nothing to clear
        // for it.
        view = (View) finder.findRequiredView(source, R.id.change_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the view fields are released here; the listeners set in bind stay attached to their
     * views.
     */
    @Override
    public void unbind(T target) {
        target.headerView = null;
        target.phoneTv = null;
        target.sendAgainTv = null;
        target.phonePc = null;
        target.smsCodeErrTv = null;
        target.registTv = null;
    }
}
