package com.evdalix.caac.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.TravelGuideDetailActivity;
import com.evdalix.caac.adapter.TripTravelGuideAdapter;
import com.evdalix.caac.bean.TravelGuide;
import com.evdalix.caac.presenter.TravelGuidePresenter;
import com.evdalix.caac.view.RegisterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行指南: the list of travel guides; a guide tapped opens its detail.
 */
public class FragmentTripTravelGuide extends BaseFragment implements RegisterView {

    /**
     * Implemented by the trip hub, which is asked nothing.
     */
    public interface OnTravelGuideListener {
    }

    private List<TravelGuide> guides = new ArrayList<>();
    private TripTravelGuideAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_travel_guide, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ListView guideList = (ListView) view.findViewById(R.id.trip_travel_guide_list);
        adapter = new TripTravelGuideAdapter(context);
        adapter.setGuides(guides);
        guideList.setAdapter(adapter);
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TravelGuideDetailActivity.class);
                intent.putExtra("key_bean", guides.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * The presenter refills the list and then reports success.
     */
    @Override
    protected void initData() {
        new TravelGuidePresenter(this, gson, context, requestQueue).showTravelGuides(guides);
    }

    @Override
    public void showRegisterSuccess() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRegisterError(String result) {
        LogUtil.showToast(context, result);
    }

    /**
     * TravelGuidePresenter calls hideLoading when its request starts and showLoading when it ends.
     */
    @Override
    public void showLoading() {
        dismissProgressDialog();
    }

    @Override
    public void hideLoading() {
        showProgressDialog();
    }

    @Override
    public void openUrl(String url) {
        IntentHelper.openUrl(context, url);
    }
}
