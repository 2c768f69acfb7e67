/*
 * Runs the home screen: two column buttons fill one shared list with column titles through a
 * presenter, and the other buttons open fixed screens. initData builds the presenter with this
 * activity as its view and asks for the news columns, naming the news button as the one to mark.
 * The presenter's answers come back through the SectionListView methods at the end of the class.
 * Which button is selected decides the screen a list tap opens, and the tapped row is handed on as
 * that screen's starting column index.
 */
package com.evdalix.caac.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.SecondSectionPresenterImpl;
import com.evdalix.caac.presenter.SecondSectionView;
import com.evdalix.caac.view.SectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the news and public-information buttons, each listing its columns from the cache or the
 * portal.
 */
public class MainActivity extends BaseActivity implements SectionListView {

    private Button newsButton, publicButton;
    private ListView sectionList;
    private ArrayAdapter<String> titles;
    /**
     * Built in initData. The button listeners call it, so a click before initData has run would
     * find it null.
     */
    private SecondSectionView sectionPresenter;
    /**
     * These two lists are only handed to the presenter. This class never reads them; the titles
     * shown come from the list the presenter passes to showSections.
     */
    private List<SecondSection> newsSections = new ArrayList<>();
    private List<SecondSection> publicSections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        newsButton = (Button) findViewById(R.id.main_news_btn);
        publicButton = (Button) findViewById(R.id.main_public_btn);
        sectionList = (ListView) findViewById(R.id.main_section_list);
        // Starts empty. showSections clears and refills it each time.
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        sectionList.setAdapter(titles);
    }

    @Override
    protected void initData() {
        // Gets BaseActivity's shared presenter, Gson, request queue and context, with this
        // activity as the view it reports back to.
        sectionPresenter = new SecondSectionPresenterImpl(presenter, this, gson, requestQueue, context);
        // On opening, the news columns are requested with newsButton as the button to mark.
        sectionPresenter.showSections(newsSections, newsButton);
    }

    @Override
    protected void initListeners() {
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionPresenter.showSections(newsSections, v);
            }
        });
        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The public button asks for updateSections, while the news button asks for
                // showSections.
                sectionPresenter.updateSections(publicSections, v);
            }
        });
        findViewById(R.id.main_links_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LinkSystemActivity.class));
            }
        });
        findViewById(R.id.main_trip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TripActivity.class));
            }
        });
        findViewById(R.id.main_settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.main_service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ServiceActivity.class));
            }
        });
        // A news or public column opens its screen on that column's tab.
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection flags set by setButtonSelected pick the target screen. If neither
                // button is selected, a tap does nothing.
                if (newsButton.isSelected()) {
                    Bundle extras = new Bundle();
                    // The row position equals the column index because showSections adds titles in
                    // list order. For example, row 2 opens the screen on its third tab.
                    extras.putInt("key_second_sections_selected_index", position);
                    IntentHelper.startActivityWithExtrasAnim(MainActivity.this, NewsActivity.class, extras);
                } else if (publicButton.isSelected()) {
                    Bundle extras = new Bundle();
                    extras.putInt("key_second_sections_selected_index", position);
                    IntentHelper.startActivityWithExtrasAnim(MainActivity.this, PublicActivity.class, extras);
                }
            }
        });
        findViewById(R.id.main_interact_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LeaveMessageActivity.class));
            }
        });
    }

    @Override
    public void showSections(List<SecondSection> list, View selectBtn) {
        // The adapter is cleared first, so row i always matches list.get(i). An empty list leaves
        // the view empty.
        titles.clear();
        for (SecondSection section : list) {
            titles.add(section.getColumnTitle());
        }
    }

    @Override
    public void setButtonSelected(View selectBtn) {
        // The check compares identity. Passing any view other than these two buttons deselects
        // both.
        newsButton.setSelected(selectBtn == newsButton);
        publicButton.setSelected(selectBtn == publicButton);
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * The presenters call hideLoading when a request starts and showLoading when it ends.
     */
    @Override
    public void showLoading() {
        hideProgress();
    }

    @Override
    public void hideLoading() {
        showProgress();
    }

    @Override
    public void openUrl(String url) {
        // Hands the address to whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
