/*
 * Fills AirportChooseActivity's six annotated view fields from a layout source and clears them
 * again. bind looks up each id through the finder, which fails with the quoted field description
 * when a view is missing, and then casts the view to the field's declared type. unbind sets the
 * same fields back to null so the target stops holding the views.
 */
package com.evdalix.caac.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evdalix.caac.R;

public class AirportChooseActivity$$ViewBinder<T extends AirportChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when the id is absent or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.autocompletetextview, "field 'mAutocompletetextview'");
    target.mAutocompletetextview = finder.castView(view, R.id.autocompletetextview, "field 'mAutocompletetextview'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'");
    target.mSearchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
    view = finder.findRequiredView(source, R.id.common_list, "field 'mCommonList'");
    target.mCommonList = finder.castView(view, R.id.common_list, "field 'mCommonList'");
    view = finder.findRequiredView(source, R.id.common_list_letter, "field 'mCommonListLetter'");
    target.mCommonListLetter = finder.castView(view, R.id.common_list_letter, "field 'mCommonListLetter'");
    view = finder.findRequiredView(source, R.id.main_content_framelayout, "field 'mMainContentFramelayout'");
    target.mMainContentFramelayout = finder.castView(view, R.id.main_content_framelayout, "field 'mMainContentFramelayout'");
    view = finder.findRequiredView(source, R.id.list_search_result, "field 'mListSearchResult'");
    target.mListSearchResult = finder.castView(view, R.id.list_search_result, "field 'mListSearchResult'");
  }

  /**
   * Must stay in step with bind, so each field assigned there is nulled here.
   */
  @Override public void unbind(T target) {
    target.mAutocompletetextview = null;
    target.mSearchBtn = null;
    target.mCommonList = null;
    target.mCommonListLetter = null;
    target.mMainContentFramelayout = null;
    target.mListSearchResult = null;
  }
}
