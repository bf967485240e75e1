/*
 * Stand-in for Helpshift's Support screens (see com.helpshift.Core). It shows no screen: it logs
 * which one was asked for, and as that screen is left at once, tells the
 * delegate its session began and ended.
 */
package com.helpshift.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public final class Support {
    private static Delegate delegate;

    public interface Delegate {
        void sessionBegan();

        void sessionEnded();

        void newConversationStarted(String newConversationMessage);

        void conversationEnded();

        void userRepliedToConversation(String newMessage);

        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);

        void displayAttachmentFile(File attachmentFile);

        void didReceiveNotification(int newMessageCount);
    }

    public static void setDelegate(Delegate d) {
        delegate = d;
    }

    public static void showFAQs(Activity activity) {
        show("FAQs", activity);
    }

    public static void showConversation(Activity activity) {
        show("conversation", activity);
    }

    private static void show(String screen, Activity activity) {
        Log.i("Helpshift", "show " + screen + " over " + activity);
        final Delegate d = delegate;
        if (d != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    d.sessionBegan();
                    d.sessionEnded();
                }
            });
        }
    }
}
