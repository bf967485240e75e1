package com.caltanix.sdk.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.R;

import org.robolectric.shadows.ShadowToast;

import stubhost.Start;

/** What the tests of issue 5 do on the screen: the form PTActivity shows, its views and messages. */
final class Forms {

    private Forms() {
    }

    /** Clicks the view and waits until the game is told of a login. */
    static void clickToLogin(int id) throws InterruptedException {
        int before = Start.count("MainActivityPublic", "loginSuccess");
        view(id).performClick();
        Start.loopUntil(() -> Start.count("MainActivityPublic", "loginSuccess") > before);
    }

    /** From the terms: agrees and signs up with account, password secret1 and an e-mail. */
    static void signUp(String account, String email) throws InterruptedException {
        click(R.id.mosdk_id_agree);
        await(LoginForm.class);
        click(R.id.mosdk_id_join);
        await(JoinForm.class);
        type(R.id.mosdk_et_user, account);
        type(R.id.mosdk_et_pwd1, "secret1");
        type(R.id.mosdk_et_pwd2, "secret1");
        type(R.id.mosdk_et_email, email);
        clickToLogin(R.id.mosdk_id_join);
    }

    /** The form PTActivity shows now, or null when none shows. */
    static ActivityDialog form() {
        PTActivity activity = PTActivity.getActivity();
        ActivityDialog form = activity == null ? null : activity.getForm();
        return form != null && form.isShowing() ? form : null;
    }

    /** Waits until the form shown is of the class given and returns it. */
    static <T extends ActivityDialog> T await(Class<T> cls) throws InterruptedException {
        Start.loopUntil(() -> cls.isInstance(form()));
        return cls.cast(form());
    }

    static View view(int id) {
        return form().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Clicks the view, runs the main looper and returns the message shown by then, if any. */
    static String click(int id) throws InterruptedException {
        ShadowToast.reset();
        view(id).performClick();
        Start.loopUntil(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the message. */
    static void clickFor(int id, String message) throws InterruptedException {
        ShadowToast.reset();
        view(id).performClick();
        Start.loopUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks row position of the form's list (mosdk_lv_items). */
    static void clickItem(int position) {
        ListView list = (ListView) view(R.id.mosdk_lv_items);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The texts of the list's rows (mosdk_tv_text). */
    static String rows() {
        ListView list = (ListView) view(R.id.mosdk_lv_items);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.mosdk_tv_text)).getText()).append('\n');
        }
        return rows.toString();
    }
}
