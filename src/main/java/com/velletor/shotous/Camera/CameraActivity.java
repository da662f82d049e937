package com.velletor.shotous.Camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.velletor.shotous.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Calendar;

/**
 * Takes a shot and sends it to queryLimit users: first those who never received one, else the
 * least recent receivers, within the filters saved by the sending settings.
 */
public class CameraActivity extends CameraScreenActivity {

    int queryLimit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_camera);

        findViewById(R.id.shot_btn).setOnClickListener(new CameraShotClickListener(this));
        findViewById(R.id.switch_btn).setOnClickListener(new CameraSwitchListener(this));
        findViewById(R.id.back_btn).setOnClickListener(new CameraActivityBackButtonListener(this));
        receiversButton.setOnClickListener(new CameraReceiverCountClickListener(this));
    }

    /**
     * Takes the picture; ShotPictureCallback saves it and looks for users who never got a shot.
     */
    void sendToNewUsers() {
        sending = true;
        showSendingDialog();

        camera.takePicture(null, null, new ShotPictureCallback(this));
    }

    void findNewUsers() {
        ParseQuery<ParseObject> query = receiversQuery();
        query.whereDoesNotExist("lastShotReceived");
        query.findInBackground(new CameraFindReceiversCallback(this));
    }

    void sendToLeastRecentUsers() {
        showSendingDialog();

        ParseQuery<ParseObject> query = receiversQuery();
        query.orderByAscending("lastShotReceived");
        query.findInBackground(new ReceiversFindCallback(this));
    }

    /**
     * Up to queryLimit other users, within the saved gender and age filters; none saved, none
     * applied.
     */
    private ParseQuery<ParseObject> receiversQuery() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereNotEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
        query.setLimit(queryLimit);

        SharedPreferences prefs = getSharedPreferences("shotouspref", Context.MODE_PRIVATE);

        if (prefs.getInt("filter_gender", -1) >= 0) {
            query.whereEqualTo("gender", prefs.getInt("filter_gender", -1));
        }

        if (prefs.contains("filter_age_min")) {
            // Old enough: born at most filter_age_min years ago.
            Calendar bornBefore = Calendar.getInstance();
            bornBefore.add(Calendar.YEAR, -prefs.getInt("filter_age_min", 0));
            query.whereLessThanOrEqualTo("birthday", bornBefore.getTime());
        }

        if (prefs.contains("filter_age_max")) {
            // Young enough: born less than filter_age_max + 1 years ago.
            Calendar bornAfter = Calendar.getInstance();
            bornAfter.add(Calendar.YEAR, -(prefs.getInt("filter_age_max", 0) + 1));
            query.whereGreaterThan("birthday", bornAfter.getTime());
        }

        return query;
    }
}
