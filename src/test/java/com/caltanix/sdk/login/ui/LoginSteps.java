/*
 * Test steps that act on the account forms through their views and the Robolectric main looper.
 * Every step reads the form PTActivity shows at that moment through form(), waits with
 * Start.loopUntil and reads messages from ShadowToast. login counts the game's loginSuccess
 * reports before and after a step to know when it finished, and many other steps build on it.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubhost.Start;

import static org.junit.Assert.assertEquals;

/** What a player does on the account forms, through their own views. */
public final class LoginSteps {

    /**
     * Lets a step throw checked exceptions, which Runnable would not.
     */
    public interface Step {
        void run() throws Exception;
    }

    /** Starts the app, up to its first account form. */
    public static Activity launch() throws Exception {
        Activity main = Start.launch();
        Start.loopUntil(() -> form() != null);
        return main;
    }

    /** The form PTActivity shows now, or null when none shows. */
    public static ActivityDialog form() {
        PTActivity activity = PTActivity.getActivity();
        ActivityDialog form = activity == null ? null : activity.getForm();
        // A form that PTActivity still holds but that no longer shows counts as none.
        return form != null && form.isShowing() ? form : null;
    }

    /** Waits until the form shown is of the class given and returns it. */
    public static <T extends ActivityDialog> T await(Class<T> cls) throws InterruptedException {
        Start.loopUntil(() -> cls.isInstance(form()));
        return cls.cast(form());
    }

    public static View view(int id) {
        // A form must be showing; otherwise form() is null.
        return form().findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static void click(int id) throws Exception {
        view(id).performClick();
        // Lets the main looper run after the click, so work the click posts is done before the
        // caller checks.
        Start.loopUntil(() -> true);
    }

    /** Clicks the view, runs the main looper and returns the message shown by then, if any. */
    public static String messageOf(int id) throws Exception {
        // Reset first, so an earlier toast cannot be returned; null means this click showed none.
        ShadowToast.reset();
        click(id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the message. */
    public static void clickFor(int id, String message) throws InterruptedException {
        ShadowToast.reset();
        view(id).performClick();
        Start.loopUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** From a first run's terms: agrees, up to the login form. */
    public static LoginForm agreeTerms() throws Exception {
        await(TermsForm.class);
        click(R.id.mosdk_id_check1);
        click(R.id.mosdk_id_check2);
        click(R.id.mosdk_id_agree);
        return await(LoginForm.class);
    }

    /** From a first run's terms: agrees, plays as guest and runs the main looper until done. */
    public static void loginAsGuest(BooleanSupplier done) throws Exception {
        agreeTerms();
        click(R.id.mosdk_id_guest);
        Start.loopUntil(done);
    }

    public static void openLogin(Activity main) throws Exception {
        PTController.instance().login(main);
        // PTController.login opens the login form, and waiting for it keeps the next step from
        // acting on a stale form.
        Start.loopUntil(() -> form() instanceof LoginForm);
    }

    /** Runs step and waits for the game's loginSuccess that follows it; gives the logged user. */
    public static PTUser login(Step step) throws Exception {
        // Counted before the step so that an earlier success cannot end the wait: with 2 before,
        // the wait ends at 3.
        int before = count("loginSuccess ");
        step.run();
        Start.loopUntil(() -> count("loginSuccess ") > before);
        return PTController.instance().getUser();
    }

    /** From the login form: the join form, filled and sent. */
    public static PTUser signUp(String account) throws Exception {
        click(R.id.mosdk_id_join);
        fill(account, "secret1", "secret1", account + "@example.com");
        return login(() -> click(R.id.mosdk_id_join));
    }

    /** From the login form: signs up user1 to user(n), each from the login form opened again. */
    public static void signUpUsers(Activity main, int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            if (i > 1) {
                // From the second user on, the login form is opened again, since each sign-up logs
                // in and closes the forms. An n of 3 gives user1 to user3, and 0 signs up nobody.
                openLogin(main);
            }
            signUp("user" + i);
        }
    }

    /** Google reports that the player signed out of it, to the form shown. */
    public static void googleSignedOut() {
        ((com.ralnelia.lohsy.ljsomsh.google.Plugin) PTController.instance().getAuth("auth.google")).onResult(new Status(0));
    }

    /** Fills the four fields that the join and bind forms share. */
    public static void fill(String account, String pwd1, String pwd2, String email) {
        type(R.id.mosdk_et_user, account);
        type(R.id.mosdk_et_pwd1, pwd1);
        type(R.id.mosdk_et_pwd2, pwd2);
        type(R.id.mosdk_et_email, email);
    }

    /** The login form's remembered users, as its list shows them once opened. */
    public static List<TextView> rememberedUsers() throws Exception {
        // Opens the list through the show-users image view first when it is hidden, so the rows
        // exist to be read.
        ListView list = form().findViewById(R.id.mosdk_login_form_logined_users_list_view);
        if (list.getVisibility() != View.VISIBLE) {
            click(R.id.mosdk_login_form_logined_user_show_users_list_imageview);
        }
        List<TextView> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.mosdk_login_form_logged_users_listview_cell_textview);
            // Rows lacking the name view are skipped, and only rows the ListView has laid out are
            // seen.
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    /** Clicks row position of the form's list (mosdk_lv_items). */
    public static void clickItem(int position) {
        ListView list = (ListView) view(R.id.mosdk_lv_items);
        // getChildAt counts from the first laid-out row, so position must be among the rows shown.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The texts of the list's rows (mosdk_tv_text). */
    public static String rows() {
        ListView list = (ListView) view(R.id.mosdk_lv_items);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row ends with a newline, so rows Help and About give Help, newline, About,
            // newline.
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.mosdk_tv_text)).getText()).append('\n');
        }
        return rows.toString();
    }

    public static String names(List<TextView> views) {
        StringBuilder out = new StringBuilder();
        for (TextView view : views) {
            // Entries are joined with a comma and space, so an empty list gives an empty string
            // and one entry gives its text alone.
            out.append(out.length() == 0 ? "" : ", ").append(view.getText());
        }
        return out.toString();
    }

    /** Waits for the message the code shows (a toast) and checks it. */
    public static void expectMessage(int string) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(string);
        try {
            Start.loopUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
        // Cleared afterwards, so a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    public static int count(String prefix) {
        // Counted by Start for MainActivityPublic; only entries beginning with prefix count.
        return Start.count("MainActivityPublic", prefix);
    }
}
