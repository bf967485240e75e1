package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubhost.Start;

import static org.junit.Assert.assertEquals;

/** What a player does on the account forms, through their own views. */
public final class LoginSteps {

    public interface Step {
        void run() throws Exception;
    }

    /** Starts the app, up to its first account form. */
    public static Activity launch() throws Exception {
        Activity main = Start.launch();
        Start.loopUntil(() -> form() != null);
        return main;
    }

    public static Dialog form() {
        return PTActivity.getActivity() == null ? null : PTActivity.getActivity().getForm();
    }

    public static void click(int id) throws Exception {
        form().findViewById(id).performClick();
        Start.loopUntil(() -> true);
    }

    public static void type(int id, String text) {
        ((EditText) form().findViewById(id)).setText(text);
    }

    public static void openLogin(Activity main) throws Exception {
        PTController.instance().login(main);
        Start.loopUntil(() -> form() instanceof LoginForm);
    }

    /** Runs step and waits for the game's loginSuccess that follows it; gives the logged user. */
    public static PTUser login(Step step) throws Exception {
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

    /** Fills the four fields that the join and bind forms share. */
    public static void fill(String account, String pwd1, String pwd2, String email) {
        type(R.id.mosdk_et_user, account);
        type(R.id.mosdk_et_pwd1, pwd1);
        type(R.id.mosdk_et_pwd2, pwd2);
        type(R.id.mosdk_et_email, email);
    }

    /** The login form's remembered users, as its list shows them once opened. */
    public static List<TextView> rememberedUsers() throws Exception {
        ListView list = form().findViewById(R.id.mosdk_login_form_logined_users_list_view);
        if (list.getVisibility() != View.VISIBLE) {
            click(R.id.mosdk_login_form_logined_user_show_users_list_imageview);
        }
        List<TextView> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.mosdk_login_form_logged_users_listview_cell_textview);
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    public static String names(List<TextView> views) {
        StringBuilder out = new StringBuilder();
        for (TextView view : views) {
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
        ShadowToast.reset();
    }

    public static int count(String prefix) {
        return Start.count("MainActivityPublic", prefix);
    }
}
