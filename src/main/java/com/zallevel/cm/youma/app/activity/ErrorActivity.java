/*
 * Screen shown when loading fails: it displays the error message passed by the launching activity
 * and offers a retry that restarts loading.
 */
package com.zallevel.cm.youma.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.common.KeyEnum;

public class ErrorActivity extends AppCompatActivity {

    @BindView(R.id.textViewErrorMessage)
    TextView textViewErrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);

        // The message sits in a nested Bundle stored under ACTIVITY_BUNDLE_KEY; the intent must
        // carry extras, since getExtras() is dereferenced directly.
        Bundle bundle = getIntent().getExtras().getBundle(KeyEnum.ACTIVITY_BUNDLE_KEY.name());
        if (bundle != null) {
            String errorMessage = bundle.getString(KeyEnum.ERROR_MESSAGE.name());
            // An empty or missing message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(errorMessage)) {
                textViewErrorMessage.setText(errorMessage);
            }
        }
    }

    @OnClick(R.id.buttonRetry)
    public void onClickRetry(){
        startActivity(new Intent(ErrorActivity.this, LoadVideosActivity.class));
        // finish() removes this screen, so pressing Back in the reloaded flow does not return to
        // the error.
        finish();
    }
}
