/*
 * Collects an origin and a destination city for a ticket-price search and opens the result screen.
 * Tapping either city row starts CityChooseActivity for a result, with request code 0 for the
 * origin and 1 for the destination. onActivityResult stores the returned CityBean and writes its
 * name into the matching text field. The search button rejects a pair whose chosen cities share a
 * name. Otherwise it fills the single request-parameter object with page "1" and the text of the
 * two fields, then hands that object to SearchTicketPriceResultActivity as a parcelable.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.activity.CityChooseActivity;
import com.evdalix.caac.activity.SearchTicketPriceResultActivity;
import com.evdalix.caac.bean.CityBean;
import com.evdalix.caac.bean.QueryTicketPriceRequestParameters;

public class FragmentQueryTicketPriceForGovernment extends BaseFragment {

    private View rootView;
    private Button searchButton;
    private RelativeLayout arrCityLayout;
    private EditText orgCityInput;
    private RelativeLayout orgCityLayout;
    private EditText arrCityInput;
    private RequestQueue sharedQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and data are set up only on first creation; later calls reuse rootView, so the
        // entered text and chosen cities are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_query_ticket_price_for_government,
                    container, false);
            initViews(rootView);
            initData();
        }
        // Removes the cached view from a previous parent, since a view with a parent cannot be
        // added to another container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // 获取控件
        searchButton = (Button) view.findViewById(R.id.search_ticket_search_btn);
        arrCityLayout = (RelativeLayout) view.findViewById(R.id.search_ticket_arr_city_relativeLayout);
        orgCityInput = (EditText) view.findViewById(R.id.search_ticket_ori_city_txt);
        orgCityLayout = (RelativeLayout) view.findViewById(R.id.search_ticket_ori_city_relativeLayout);
        arrCityInput = (EditText) view.findViewById(R.id.search_ticket_arr_city_txt);
        // 点击事件
        arrCityLayout.setOnClickListener(clickListener);
        orgCityLayout.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

    }

    /**
     * 用于定义输入城市的flag
     */
    private final int orgCityRequestCode = 0;
    /**
     * Both codes are final with constant initializers, which makes them constant expressions, so
     * onActivityResult can use them as case labels.
     */
    private final int arrCityRequestCode = 1;
    /**
     * Set only from CityChooseActivity results; each stays null until a city has been chosen for
     * that side.
     */
    private CityBean orgCity;
    private CityBean arrCity;

    @Override
    protected void initData() {
        // The app's shared Volley queue, as the other screens use; no queue of its own to stop.
        sharedQueue = requestQueue;
        // One parameter object is created here and overwritten by every search.
        requestParams = new QueryTicketPriceRequestParameters();

    }

    private QueryTicketPriceRequestParameters requestParams;

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both city rows start the same chooser and differ only in request code, which is how
            // onActivityResult tells the answers apart.
            Intent intent = new Intent();
            intent.setClass(getActivity(), CityChooseActivity.class);
            switch (v.getId()) {
                case R.id.search_ticket_ori_city_relativeLayout:
                    startActivityForResult(intent, orgCityRequestCode);
                    break;
                case R.id.search_ticket_arr_city_relativeLayout:
                    startActivityForResult(intent, arrCityRequestCode);
                    break;
                case R.id.search_ticket_search_btn:
                    submitSearch();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 开始查询
     */
    private void submitSearch() {
        // The same-city check runs only when both cities came from the chooser; if both names are
        // equal, a toast is shown and no search starts.
        if ((orgCity != null && arrCity != null)
                && (orgCity.getName().equals(arrCity.getName()))) {
            LogUtil.showToast(getActivity(),
                    "出发城市和到达城市不能相同，请重新选择！");
            return;
        }

        // 参数
        requestParams.setPageIndex("1");
        requestParams.setArrCn(arrCityInput.getText().toString());
        requestParams.setOrgCn(orgCityInput.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_search_ticket_price_request_parameters",
                requestParams);
        IntentHelper.startActivityWithExtrasAnim(getActivity(),
                SearchTicketPriceResultActivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous city and text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case orgCityRequestCode:
                    // The city is taken only when the result carries extras with the city key;
                    // otherwise the stored city and the field stay as they were.
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("key_search_ticket_price_city")) {
                            orgCity = data.getExtras().getParcelable("key_search_ticket_price_city");
                            orgCityInput.setText(orgCity.getName());
                        }
                    }
                    break;
                case arrCityRequestCode:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("key_search_ticket_price_city")) {
                            arrCity = data.getExtras().getParcelable("key_search_ticket_price_city");
                            arrCityInput.setText(arrCity.getName());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
