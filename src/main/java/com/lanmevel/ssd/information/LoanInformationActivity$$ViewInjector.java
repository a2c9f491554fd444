/*
 * Wires LoanInformationActivity to its layout by looking views up by id under `source`. It assigns
 * seven status and container views to the activity's fields and attaches click listeners to eight
 * clickable views, each forwarding to one of the activity's handler methods. `inject` must run
 * before the activity reads those fields, and every id must exist in the inflated layout, or the
 * required-view lookup fails using the quoted description. `reset` undoes only the field
 * assignments.
 */
package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class LoanInformationActivity$$ViewInjector<T extends LoanInformationActivity> implements ButterKnife.Injector<T> {
	/**
	 * `source` is the root searched for each id. Every field line does two things: it finds the
	 * view, then `castView` converts it to the field's declared type, reusing the id and the
	 * description for error reporting.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// This is a status label that `loadUserInfo` later fills. The submit check reads its text
		// back, so it must be bound before the first server response arrives.
		target.tvTrueName = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_certification, "field 'tvTrueName'"), R.id.tv_loan_user_information_new_certification, "field 'tvTrueName'");
		target.tvAddCard = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_add_bank_card, "field 'tvAddCard'"), R.id.tv_loan_user_information_new_add_bank_card, "field 'tvAddCard'");
		target.tvBasicInformation = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_basic_data, "field 'tvBasicInformation'"), R.id.tv_loan_user_information_new_basic_data, "field 'tvBasicInformation'");
		target.tvContact = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_contact, "field 'tvContact'"), R.id.tv_loan_user_information_new_contact, "field 'tvContact'");
		target.tvPhoneBusiness = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_phone, "field 'tvPhoneBusiness'"), R.id.tv_loan_user_information_new_phone, "field 'tvPhoneBusiness'");
		// This is the container that `initViews` shows or hides from the `isShowNext` extra, so
		// binding it must precede `initData`.
		target.llNext = finder.castView(view = finder.findRequiredView(source, R.id.ll_loan_information_next, "field 'llNext'"), R.id.ll_loan_information_next, "field 'llNext'");
		target.tvAgreementNext = finder.castView(view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_explian_next, "field 'tvAgreementNext'"), R.id.tv_loan_user_information_new_explian_next, "field 'tvAgreementNext'");
		// The click bindings reuse the local `view` and store nothing on the target. The clickable
		// row ids differ from the label ids above, so a tap anywhere on a row reaches the handler.
		view = finder.findRequiredView(source, R.id.rl_loan_user_information_new_certification, "method 'trueNameClick'");
		// DebouncingOnClickListener drops taps that arrive before the main thread's next turn. A
		// fast double tap therefore starts one child activity or one submission, not two.
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onTrueNameClick();
					}
				});
		view = finder.findRequiredView(source, R.id.rl_loan_user_information_new_add_bank_card, "method 'addCardClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onAddCardClick();
					}
				});
		view = finder.findRequiredView(source, R.id.rl_loan_user_information_new_basic_data, "method 'basicDataClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onBasicDataClick();
					}
				});
		view = finder.findRequiredView(source, R.id.rl_loan_user_information_new_contact, "method 'contactClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onContactClick();
					}
				});
		view = finder.findRequiredView(source, R.id.rl_loan_user_information_new_phone, "method 'phoneBusinessClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onPhoneBusinessClick();
					}
				});
		// The submit button has its own id inside the `llNext` container. It is the only route to
		// `onNextClick` and so to the loan request.
		view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_submit, "method 'nextClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onNextClick();
					}
				});
		view = finder.findRequiredView(source, R.id.tv_loan_user_information_new_xieyi, "method 'explianClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onExplainClick();
					}
				});
		// The shared back view only finishes the activity; it does not run the submit checks.
		view = finder.findRequiredView(source, R.id.back, "method 'backClick'");
		view.setOnClickListener(
				new DebouncingOnClickListener() {
					@Override public void doClick(View v) {
						target.onBackClick();
					}
				});
	}
	/**
	 * Only the seven injected fields are nulled. The click listeners stay attached to the views,
	 * so handlers could still fire on a reset target.
	 */
	@Override public void reset(T target) {
		target.tvTrueName = null;
		target.tvAddCard = null;
		target.tvBasicInformation = null;
		target.tvContact = null;
		target.tvPhoneBusiness = null;
		target.llNext = null;
		target.tvAgreementNext = null;
	}
}
