/*
 * Collects a contact and a feedback message from the user, checks them and sends them as one
 * tracking event. The contact field is saved on pause and restored on resume, so it survives
 * leaving the screen. After a successful send, the activity shows a confirmation and closes itself
 * shortly afterwards.
 */
package mobi.evnevik.android.tinyapp.flashlight;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.tinyapp.flashlight.data.DataCollection;
import mobi.evnevik.android.tinyapp.flashlight.util.PreferencesUtils;
import mobi.evnevik.android.tinyapp.flashlight.util.Utils;

public class FeedbackActivity extends AbsBaseActivity implements View.OnClickListener {

    private Button feedbackButton;
    private EditText contactEditText;
    private EditText contentEditText;

    private DataCollection dataCollection;
    private PreferencesUtils preferencesUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView(){

        // The cast only works when the application object is a DataCollection; otherwise this
        // throws ClassCastException during onCreate.
        dataCollection = (DataCollection) getApplicationContext();
        preferencesUtils = new PreferencesUtils(this);

        feedbackButton = (Button) findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(this);

        contactEditText = (EditText) findViewById(R.id.feedback_contact);
        contentEditText = (EditText) findViewById(R.id.feedback_content);

        findViewById(R.id.old_text).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.fullScreenChange(this);

        // Together with the save in onPause, this carries the contact text across visits, and it
        // replaces anything typed since the last pause.
        String contact = preferencesUtils.getFeedBackContact();
        contactEditText.setText(contact);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // save contact info
        String contact = contactEditText.getText().toString();
        preferencesUtils.saveFeedBackContact(contact);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.feedback_button:
                // The network check comes first, so with no connection the user sees only the
                // network warning and the input is not validated.
                if (Utils.isNetworkAvailable(this)) {
                    if (checkInput()) {
                        sendParams();
                        feedbackButton.setEnabled(false);
                        Utils.showSnackBar(FeedbackActivity.this, getResources().getString(R.string.feedback_successful), getResources().getString(R.string.ok));

                        // Finishing is delayed 2500 ms so the snackbar can be read. The button is
                        // disabled until then, so the feedback is sent once.
                        new Handler().postDelayed(new Runnable() { public void run() {
                            FeedbackActivity.this.finish();
                        }}, 2500);
                    }
                } else {
                    Utils.showSnackBar(this, getResources().getString(R.string.network_not_avaliable), getResources().getString(R.string.ok));
                }
                break;
            // This view opens whatever intent Utils.getOldVersionIntent builds.
            case R.id.old_text:
                startActivity(Utils.getOldVersionIntent(this));
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one warning is shown. For
     * example, a 31-character contact with empty content reports the contact length, not the
     * missing content. A contact of up to 30 characters and content of 1 to 100 characters passes.
     */
    private boolean checkInput() {

        String warning = null;
        boolean flagOK = true;

        String contactStr = contactEditText.getText().toString();
        String contentStr = contentEditText.getText().toString();

        if(contactStr.length()>30){
            warning = getResources().getString(R.string.warning_feedback_contact_length_30);
        }
        else if (contentStr == null || contentStr.equals("")) {
            warning = getResources().getString(R.string.warning_feedback_content_null);
        } else if (contentStr.length() > 100) {
            warning = getResources().getString(R.string.warning_feedback_content_length_100);
        }

        if (warning != null) {
            Utils.showSnackBar(this, warning, getResources().getString(R.string.ok));
            flagOK = false;
        }

        return flagOK;
    }

    /**
     * Sends the user id, the contact, the content, a fixed type value and the app version as
     * string pairs under fixed keys, all in one trackGeneric call.
     */
    private void sendParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("v1", String.valueOf(dataCollection.getId()));
        params.put("v10", contactEditText.getText().toString());
        params.put("v11", contentEditText.getText().toString());

        params.put("v19", "4");
        params.put("v20", dataCollection.getVersionName());
        TCUManager3.getInstance().trackGeneric(params);
    }

}
