/*
 * Handles the receiver lookup for a new shot. If the lookup fails, it clears the sending state and
 * shows an error. If fewer receivers come back than the chosen count, it hands over to
 * sendToLeastRecentUsers. Otherwise it uploads the captured image file to S3 under a random name,
 * and ShotUploadListener continues once the transfer reports back. The activity's sending flag,
 * queryLimit and tmpImageFile are the state shared with the rest of the send flow.
 */
package com.velletor.shotous.Camera;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.velletor.shotous.util.RandomStrings;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class CameraFindReceiversCallback implements FindCallback<ParseObject> {
    final CameraActivity activity;

    CameraFindReceiversCallback(CameraActivity ca) {
        this.activity = ca;
    }

    @Override
    public void done(List<ParseObject> objects, ParseException e) {
        if (e != null) {
            activity.hideSendingDialog();
            // Clearing sending lets the shot button work again, because its listener ignores
            // clicks while this flag is true.
            activity.sending = false;
            activity.showError("No receiver available for the moment. Please try again later!");
            return;
        }

        // Example: with queryLimit 3 and only 2 users found, the shot goes to the least recently
        // used accounts instead.
        if (objects.size() < activity.queryLimit) {
            activity.hideSendingDialog();
            activity.sendToLeastRecentUsers();
        } else {

            // Twelve random characters plus .jpg become the object key. The same name goes to the
            // upload listener so later steps can refer to the file.
            final String fileName = RandomStrings.generate(12) + ".jpg";

            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setSocketTimeout(100000);
            configuration.setConnectionTimeout(100000);

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // ID
                    Regions.US_WEST_2 // Region
            );

            AmazonS3 s3 = new AmazonS3Client(credentialsProvider, configuration);

            s3.setRegion(Region.getRegion(Regions.US_EAST_1));

            TransferUtility transferUtility = new TransferUtility(s3, activity.getApplicationContext());

            TransferObserver observer = transferUtility.upload("example-upload-bucket", fileName, activity.tmpImageFile, CannedAccessControlList.PublicRead);

            observer.setTransferListener(new ShotUploadListener(this, objects, fileName));

        }
    }
}
