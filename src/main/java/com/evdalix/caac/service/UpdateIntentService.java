/*
 * Refreshes cached section data in the background when started with the matching request. Each
 * instance creates a SecondSectionCachePresenter as the store and a SecondSectionPresenter built
 * on it, both using the application context. onHandleIntent runs on the IntentService worker
 * thread. It acts only when the extras hold the int "UPDATE_SECTIONS_BEAN" with value 1000020, and
 * then calls the three section updates in order.
 */
package com.evdalix.caac.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.evdalix.caac.MyApplication;
import com.evdalix.caac.presenter.SecondSectionCachePresenter;
import com.evdalix.caac.presenter.SecondSectionPresenter;
import com.evdalix.caac.presenter.SecondSectionStore;
import com.evdalix.caac.presenter.SectionUpdater;
import com.google.gson.Gson;

public class UpdateIntentService extends IntentService {

    public static String SERVICE_NAME = "com.evdalix.caac.service.UpdateIntentService";

    public static int UNSET_SECTION = -1;

    private Gson gson = new Gson();
    /**
     * The field initialisers and the constructor use MyApplication.getContext(), so that context
     * must exist before the service is instantiated. Each start shares the application's queue.
     */
    private RequestQueue requestQueue = ((MyApplication) MyApplication.getContext()).getRequestQueue();
    private SecondSectionStore sectionStore;

    SectionUpdater updater;

    public UpdateIntentService() {
        super(UpdateIntentService.class.getSimpleName());

        sectionStore = new SecondSectionCachePresenter(
                MyApplication.getContext(), gson);

        // The updater receives the store built just above.
        updater = new SecondSectionPresenter(sectionStore,
                gson, requestQueue, MyApplication.getContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Intents with no extras or without this key are ignored, and the switch drops any other
        // value.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("UPDATE_SECTIONS_BEAN")) {

            switch (intent.getExtras().getInt("UPDATE_SECTIONS_BEAN")) {

                case 1000020:
                    updater.updateFirstSections();
                    updater.updateSecondSections();
                    updater.updateServices();
                    break;
            }
        }
    }
}
