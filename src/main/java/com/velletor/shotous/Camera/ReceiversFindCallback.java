/*
 * Handles the result of a receiver query. When the query succeeded with at least one match, it
 * uploads the activity's temporary image file to S3 under a random key and hands the receiver list
 * and that key to a ReceiversUploadListener, which continues once the transfer changes state. A
 * failed query or an empty list instead shows an error, hides the sending dialog and clears the
 * activity's sending flag, so another send can start.
 */
package com.velletor.shotous.Camera;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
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

class ReceiversFindCallback implements FindCallback<ParseObject> {

    /**
     * Activity whose temp image file, dialogs and sending flag the whole callback chain reads and
     * writes; later callbacks reach it through their parent links.
     */
    final CameraActivity activity;

    ReceiversFindCallback(CameraActivity ref) {
        activity = ref;
    }

    @Override
    public void done(List<ParseObject> receivers, ParseException e) {
        // An error and an empty list share the failure branch; because && short-circuits, size()
        // is only called when e is null.
        if(e == null && receivers.size() != 0) {
            // Twelve random characters plus ".jpg" form the S3 object key, and the same string
            // later ends each message's fileUrl.
            String imageUniqueName = RandomStrings.generate(12) + ".jpg";
            // Initialize S3
            ClientConfiguration clientConfig = new ClientConfiguration();
            // Both timeouts are given in milliseconds, so each is 100 seconds.
            clientConfig.setSocketTimeout(100000);
            clientConfig.setConnectionTimeout(100000);

            CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                    activity.getApplicationContext(), "IDENTITY_POOL_ID_PLACEHOLDER", Regions.US_WEST_2);

            AmazonS3 s3Client = new AmazonS3Client(cognitoProvider, clientConfig);
            // The identity pool is addressed in US_WEST_2 while the S3 client is set to US_EAST_1;
            // the two regions are configured independently.
            s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
            TransferUtility transferUtility = new TransferUtility(s3Client, activity.getApplicationContext());

            // The upload runs asynchronously with a PublicRead ACL, so done returns at once; the
            // sending flag stays set until the listener or one of its follow-up callbacks clears
            // it.
            transferUtility.upload("photo-uploads", imageUniqueName, activity.tmpImageFile, CannedAccessControlList.PublicRead).setTransferListener(new ReceiversUploadListener(this, receivers, imageUniqueName));
        } else {
           activity.showError("No receiver available for the moment. Please try again later!");
            activity.hideSendingDialog();
            activity.sending = false;
        }
    }
}
