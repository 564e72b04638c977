/*
 * Shows the licence text and passes accept and refuse clicks to an EulaPresenterImpl. The
 * presenter calls back through the EulaView methods to fill the text, start UsageActivity, or
 * close the screen with a result.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.base.BaseActivity;
import app.measure.EulaPresenter;
import app.measure.EulaPresenterImpl;
import app.measure.EulaView;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

public class EULAActivity extends BaseActivity implements EulaView {

    @BindView(R.id.tv_eula)
    TextView mTextViewEula;

    private EulaPresenter presenter;

    @Override
    public void navigateOnAccept() {
        startActivity(new Intent(this, UsageActivity.class));
    }

    @Override
    public void showEulaText(CharSequence text) {
        mTextViewEula.setText(text);
    }

    @Override
    public void setAcceptEnabled(boolean enabled) {
        // Reports enabled as RESULT_OK and anything else as RESULT_CANCELED to the caller, then
        // closes this screen.
        setResult(enabled ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        // Binding must come before the presenter exists and before onResume, so that mTextViewEula
        // is set when showEulaText runs.
        ButterKnife.bind(this);
        presenter = new EulaPresenterImpl(this);
    }

    @OnClick(R.id.btn_accept)
    protected void onEulaAccept() {
        presenter.accept();
    }

    @OnClick(R.id.btn_refuse)
    protected void onEulaRefuse() {
        presenter.decline();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the text is reloaded from assets each time the screen returns.
        presenter.loadEula(getResources().getAssets());
    }
}
