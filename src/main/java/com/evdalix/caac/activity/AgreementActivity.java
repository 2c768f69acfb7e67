/*
 * Screen with confirm and cancel buttons that reports the user's choice to the calling screen and
 * then closes through the helper's animated finish. Both buttons return RESULT_OK, and only the
 * int extra under "key_leave_message_agreement_result" tells them apart, so callers must read that
 * extra rather than the result code.
 */
package com.evdalix.caac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    Button cancelButton;
    Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.layout.activity_agreement);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_agreement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action of its own.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        // Hide action bar
        getSupportActionBar().hide();
    }

    @Override
    protected void initData() {
        // These lookups need R.layout.activity_agreement to already be the content view; otherwise
        // findViewById returns null and the setOnClickListener calls below throw.
        cancelButton = (Button) findViewById(R.id.agreement_cancel);
        confirmButton = (Button) findViewById(R.id.agreement_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Both cases build the same kind of result and differ only in the value stored, 1 for
        // confirm and -1 for cancel; any other view id leaves the result untouched and the screen
        // open.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.agreement_confirm:
                bundle.putInt("key_leave_message_agreement_result", 1);
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                IntentHelper.finishWithAnimation(this.activity);
                break;
            case R.id.agreement_cancel:
                bundle.putInt("key_leave_message_agreement_result", -1);
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                IntentHelper.finishWithAnimation(this.activity);
                break;
            default:
                break;
        }
    }
}
