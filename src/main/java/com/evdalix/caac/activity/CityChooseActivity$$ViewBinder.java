/*
 * Copies the activity's six views into its view fields and clears them again. bind looks up each
 * id with findRequiredView, casts the view to the field's type, and assigns it straight to the
 * target. The quoted field name goes into any error raised when an id is missing or has the wrong
 * type. unbind nulls each field that bind set.
 */
package com.evdalix.caac.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evdalix.caac.R;

public class CityChooseActivity$$ViewBinder<T extends CityChooseActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs after setContentView, as CityChooseActivity calls ButterKnife.bind in onCreate. Each
     * required lookup fails instead of leaving a field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.autocompletetextview, "field 'mAutocompletetextview'");
        target.mAutocompletetextview = finder.castView(view, R.id.autocompletetextview, "field 'mAutocompletetextview'");
        view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'");
        target.mSearchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
        view = finder.findRequiredView(source, R.id.common_list, "field 'mCommonList'");
        target.mCommonList = finder.castView(view, R.id.common_list, "field 'mCommonList'");
        view = finder.findRequiredView(source, R.id.common_list_letter, "field 'mCommonListLetter'");
        target.mCommonListLetter = finder.castView(view, R.id.common_list_letter, "field 'mCommonListLetter'");
        view = finder.findRequiredView(source, R.id.list_search_result, "field 'mListSearchResult'");
        target.mListSearchResult = finder.castView(view, R.id.list_search_result, "field 'mListSearchResult'");
        view = finder.findRequiredView(source, R.id.main_content_framelayout, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.main_content_framelayout, "field 'mFrameLayout'");
    }

    /**
     * Only the references are dropped, so the activity no longer holds these views; the views
     * themselves are not touched.
     */
    @Override
    public void unbind(T target) {
        target.mAutocompletetextview = null;
        target.mSearchBtn = null;
        target.mCommonList = null;
        target.mCommonListLetter = null;
        target.mListSearchResult = null;
        target.mFrameLayout = null;
    }
}
