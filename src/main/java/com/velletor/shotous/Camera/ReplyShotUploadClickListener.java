/*
 * Starts sending a reply shot. When no send is running and a captured image file exists, it sets
 * the sending flag and shows the progress dialog. It then uploads the file to S3 with public-read
 * access under a random twelve-character .jpg name. ReplyShotUploadTransferListener receives the
 * transfer's state changes and continues the chain.
 */
package com.velletor.shotous.Camera;

import android.view.View;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.velletor.shotous.util.RandomStrings;

class ReplyShotUploadClickListener implements View.OnClickListener {
    final CameraReplyActivity activity;

    ReplyShotUploadClickListener(CameraReplyActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onClick(View v) {

        if (!activity.sending) {

            final String fileName = RandomStrings.generate(12) + ".jpg";

            // Without a captured image nothing happens and sending stays false, so a later click
            // can try again.
            if (activity.tmpImageFile != null) {

                // sending is set before the upload starts so repeated taps cannot launch a second
                // upload; the chain's error handlers clear it again.
                activity.sending = true;
                activity.showSendingDialog();


                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        activity.getApplicationContext(),
                        "YOUR_COGNITO_IDENTITY_POOL_ID", // ID
                        Regions.US_WEST_2 // Region
                );

                AmazonS3 s3 = new AmazonS3Client(credentialsProvider);

                s3.setRegion(Region.getRegion(Regions.US_EAST_1));

                TransferUtility transferUtility = new TransferUtility(s3, activity.getApplicationContext());

                TransferObserver observer = transferUtility.upload("example-upload-bucket", fileName, activity.tmpImageFile, CannedAccessControlList.PublicRead);

                observer.setTransferListener(new ReplyShotUploadTransferListener(this, fileName));


            }
        }
    }
}
