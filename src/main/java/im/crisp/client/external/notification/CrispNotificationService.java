/*
 * Receives Firebase Cloud Messaging callbacks and hands them to CrispNotificationClient, which
 * shows messages marked as sent by Crisp as notifications and stores each new registration token.
 */
package im.crisp.client.external.notification;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;

public class CrispNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage notification) {
        // Messages without the Crisp sender value in their data are ignored here.
        if(CrispNotificationClient.isCrispNotification(notification)) {
            Crisp.log(Logger.Level.INFO,"Crisp","Notification received from Crisp");
            CrispNotificationClient.handleNotification(CrispNotificationService.this,notification);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token reaches Crisp only when the disk store reports it as new.
        CrispNotificationClient.sendTokenToCrisp(CrispNotificationService.this,token);
    }
}
