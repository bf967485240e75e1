/*
 * Builds and drives the SDK login dialog, which has two modes sharing one area: account and
 * password fields, or a card for a remembered user with a drop-down list of the others. The
 * constructor registers this form as the callback of every auth provider, then wires each view to
 * a small listener object that calls back into the package-private methods here (onClose, onJoin,
 * onGuest, caltanixAccountLogin, loginWithFacebook, bindCaltanixAccount and so on). currentUser
 * and loginEiditVieVisibility hold the shared state: which user the card shows and which mode is
 * in front. LoggedUsersAdapter reports picks and removals through selectItem and deletedItem,
 * which switch modes and redraw the card.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class LoginForm extends ActivityDialog
        implements PTConstants, AuthCallback, LoggedUsersAdapter.LoggedUsersListener {
    ListView usersListView;
    RelativeLayout loggedUsersLayouyt;
    ImageView et_user_showLoggedUsers;
    /**
     * The user shown on the card. It stays null in field-entry mode until a user is picked, and
     * changeUserAccount and bindCaltanixAccount return early while it is null.
     */
    PTUser currentUser;
    private RelativeLayout listviewFooter;
    private LoggedUsersAdapter listViewAdapter;
    RelativeLayout accountEditTextLayout;
    RelativeLayout passWordEditTextLayout;
    private EditText mETUser;
    EditText mETPwd;
    private Button bindButton;
    /**
     * True while the account and password fields are in front, false while the remembered-user
     * card is. selectItem reads it to decide whether it must swap the layouts.
     */
    boolean loginEiditVieVisibility;
    private Button guestButton;
    private Button loginButton;
    private Button facebookButton;
    private Button googleButton;

    public LoginForm(PTActivity activity, HashMap<String, Object> args) {
        super(activity);
        getWindow().setBackgroundDrawableResource(R.drawable.mosdk_form_ui_no_color_bg_shape);
        Context context = getContext();
        setContentView(R.layout.mosdk_form_login_layout);
        boolean canBack = activity.canBack();

        // Runs before any view is wired, so that provider callbacks (authLoginSuccess) already
        // reach this form.
        this.initAuths(activity, this);

        ImageButton buttonBack = (ImageButton) this.findViewById(MOUtil.getIdResourceId(context, "mosdk_id_back"));
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the
        // activity has nowhere to go back to.
        buttonBack.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        buttonBack.setOnClickListener(new LoginBackListener(this));

        ImageButton buttonClose = (ImageButton) findViewById(MOUtil.getIdResourceId(context, "mosdk_id_close"));
        // The close button is always hidden here, even though it gets a listener below.
        buttonClose.setVisibility(View.INVISIBLE);
        buttonClose.setOnClickListener(new LoginCloseListener(this));

        String pkg = context.getPackageName();
        PTLog.info("LoginForm.<init>: package - " + pkg);
        "com.example.demo".equals(pkg);
        final PTController controller = PTController.instance();

        final Plugin plugin = Plugin.getInstance();

        loggedUsersLayouyt = (RelativeLayout) findViewById(R.id.mosdk_login_form_logined_user_bg);
        bindButton = (Button) findViewById(R.id.mosdk_login_form_logined_user_item_bind_caltanix_account_btn);
        bindButton.setOnClickListener(new LoginBindAccountListener(this));

        // logged users show list
        usersListView = (ListView) findViewById(R.id.mosdk_login_form_logined_users_list_view);
        // The footer is a separate layout inflated with no parent and attached under the list. Its
        // button opens the add-account flow.
        listviewFooter = (RelativeLayout) ((LayoutInflater.from(context))).inflate(R.layout.mosdk_login_form_logged_users_listview_footer_layout, null);

        LoggedUsersAdapter adapter = new LoggedUsersAdapter(usersListView, this, getContext());
        usersListView.setAdapter(adapter);
        usersListView.addFooterView(listviewFooter);
        listViewAdapter = adapter;
        ImageView showLoggedUserImageView = (ImageView) findViewById(R.id.mosdk_login_form_logined_user_show_users_list_imageview);
        showLoggedUserImageView.setOnClickListener(new LoginUsersIconToggleListener(this, showLoggedUserImageView));

        Button footerButton = (Button) listviewFooter.findViewById(R.id.mosdk_login_form_logged_users_listview_footer_btn);
        footerButton.setOnClickListener(new LoginAddAccountListener(this, context));

        accountEditTextLayout = (RelativeLayout) findViewById(R.id.mosdk_et_user_bg);
        passWordEditTextLayout = (RelativeLayout) findViewById(R.id.mosdk_et_pwd_bg);

        // This one count decides both whether the drop-down arrow by the username shows and which
        // mode the form opens in.
        int loggedCount = plugin.getUserCount();
        mETUser = (EditText) findViewById(MOUtil.getIdResourceId(context, "mosdk_et_user"));
        et_user_showLoggedUsers = (ImageView) findViewById(R.id.mosdk_login_form_et_user_show_users_list_imageview);
        et_user_showLoggedUsers.setVisibility(loggedCount == 0 ? View.INVISIBLE : View.VISIBLE);
        et_user_showLoggedUsers.setOnClickListener(new LoginUsersToggleListener(this));

        mETPwd = (EditText) findViewById(MOUtil.getIdResourceId(context, "mosdk_et_pwd"));
        // The password variation masks input. Android switches password fields to a monospace
        // font, so the typeface is set back to the default on the next line.
        mETPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);
        mETPwd.setTypeface(Typeface.DEFAULT);

        ImageButton passwordVisibilityButton = (ImageButton) findViewById(R.id.mosdk_et_pwd_imge_pw_visibility);
        passwordVisibilityButton.setOnClickListener(new LoginPasswordVisibilityListener(this, passwordVisibilityButton));

        Object userName = args.get("arg.user.name");
        // Field mode is used when no user is stored or the caller passes a name, whatever its
        // type. For example, 3 stored users and no name opens the card for getUser(0).
        if (loggedCount == 0 || userName != null){
            loginEiditVieVisibility = true;
            initLoginUI(args);
        } else {
            loginEiditVieVisibility = false;
            initLoggedUsersUI();
        }

        ((Button) findViewById(MOUtil.getIdResourceId(context, "mosdk_id_join"))).setOnClickListener(new LoginJoinListener(this));
        Button btn = (Button) this.findViewById(MOUtil.getIdResourceId(context, "mosdk_id_login"));
        btn.setEnabled(true);
        btn.setOnClickListener(new LoginTokenListener(this, context));
        // All four login buttons are kept in fields so that setAllBtnSendersEnable can enable them
        // again together.
        loginButton = btn;

        btn = (Button) findViewById(R.id.mosdk_id_facebook_login_btn);
        btn.setEnabled(true);
        btn.setOnClickListener(new LoginFacebookListener(this, activity));
        facebookButton = btn;

        btn = (Button) findViewById(R.id.mosdk_id_google_login_btn);
        btn.setEnabled(true);
        btn.setOnClickListener(new LoginGoogleListener(this, activity));
        googleButton = btn;

        btn = (Button) this.findViewById(MOUtil.getIdResourceId(context, "mosdk_id_guest"));
        btn.setEnabled(true);
        btn.setOnClickListener(new LoginGuestListener(this));
        guestButton = btn;

        btn = (Button) this.findViewById(R.id.mosdk_id_find_password_btn);
        btn.setOnClickListener(new LoginFindPasswordListener(this));
        String findPasswordDisplay = controller.getValue("mosdk_login_page_find_pw_btn_visible");
        // Only the exact config value "N" hides the find-password button. A null or any other
        // value shows it.
        if (findPasswordDisplay != null && "N".equals(findPasswordDisplay)) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }

        // Fires one statistics event each time the form is built.
        controller.customEventStatistics("login SDK");
    }

    @Override
    public void onStop() {
        super.onStop();
        PTLog.info("LoginForm.onStop");
    }

    /**
     * For each configured provider id, this sets the callback and asks providers that are not
     * logged in to authorize. It stops at the first authorize that returns false, so later ids get
     * neither a callback nor an authorize call. A null callback or a null id list does nothing.
     */
    public void initAuths(PTActivity activity, AuthCallback callback) {
        if (callback == null) {
            return;
        }
        PTController controller = PTController.instance();
        String[] authIds = controller.getAuthIds();
        if (authIds == null) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        // The same activity goes in under three keys, so a provider can read whichever key it
        // expects.
        args.put("arg.fragment.activity", activity);
        args.put("arg.activity", activity);
        args.put("arg.context", activity);

        for (String id : authIds) {
            PTLog.info("mosdk:getAuth: " + id);
            MOAuth auth = controller.getAuth(id);
            auth.setCallback(callback);
            if (!auth.isLoggedIn()) {
                if (!auth.authorize(args)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        PTActivity activity = this.getActivity();
        // When the activity cannot go back, the press is ignored and the dialog stays open.
        if (!activity.canBack()) {
            return;
        }
        activity.back();
    }

    @Override
    public void authLoginSuccess(MOAuth auth) {
        // Only a successful provider login acts: it hands the provider to Plugin.loginWithAuth.
        // Cancel and failure are left as no-ops.
        Plugin.getInstance().loginWithAuth(getActivity(), auth);
    }

    @Override
    public void authLoginCancelled(MOAuth auth) {

    }

    @Override
    public void authLoginFailure(MOAuth auth, PTError error) {

    }

    @Override
    public void authLogoutSuccess(MOAuth auth) {
        PTLog.info("authLogoutSuccess: " + auth.getNickname());
    }

    @Override
    public void authLogoutFailure(MOAuth auth, PTError error) {

    }

    void onClose(){
        // Dismisses the dialog first, then tells Plugin the login was cancelled.
        getActivity().dismiss();
        Plugin.cancelLogin();
    }

    void onJoin(){
        getActivity().state(JoinForm.class, true);
    }

    private void login(String uid, String pwd){
        PTController controller = PTController.instance();

        // Without a login listener registered on the controller, nothing is started, and only a
        // log line records it. onGuest has the same guard.
        if (null == controller.getLoginListener()) {
            PTLog.info("LoginForm.login: invalid listener");
            return;
        }

        Plugin.getInstance().startLogin(this.getActivity(), uid, pwd);
    }


    void onGuest() {
        PTController controller = PTController.instance();

        if (null == controller.getLoginListener()) {
            PTLog.info("LoginForm.guestLogin: invalid listener");
            return;
        }

        Plugin.getInstance().startGuestLogin(this.getActivity());
    }

    /**
     * Shows the entry fields and raises them above the card that shares their space. The username
     * is prefilled only when "arg.user.name" is a non-empty String.
     */
    private void initLoginUI(HashMap<String, Object> args){
        String acc = "";
        Object userObj = args.get("arg.user.name");
        if(userObj != null && userObj instanceof String){
            acc = (String) userObj;
        }
        Context context = this.getContext();
        loggedUsersLayouyt.setVisibility(View.INVISIBLE);
        accountEditTextLayout.setVisibility(View.VISIBLE);
        accountEditTextLayout.bringToFront();

        passWordEditTextLayout.setVisibility(View.VISIBLE);

        passWordEditTextLayout.bringToFront();
        EditText userNameEditText = (EditText) this.findViewById(MOUtil.getIdResourceId(context, "mosdk_et_user"));

        if(acc != null && !acc.isEmpty()){
            userNameEditText.setText(acc);
        }
    }



    /**
     * Called only when at least one user is stored, and shows the first one (getUser(0)). The list
     * starts collapsed with GONE, so it takes no space until toggled.
     */
    private void initLoggedUsersUI() {
        accountEditTextLayout.setVisibility(View.INVISIBLE);
        passWordEditTextLayout.setVisibility(View.INVISIBLE);
        loggedUsersLayouyt.setVisibility(View.VISIBLE);
        loggedUsersLayouyt.bringToFront();
        usersListView.setVisibility(View.GONE);

        Context context = getContext();
        Plugin plugin = Plugin.getInstance();
        PTUser user = plugin.getUser(0);
        currentUser = user;


        // The bind button shows only for a guest account that has not been bound yet.
        bindButton.setVisibility((currentUser.isGuestAccount() && !currentUser.guestAccountHadBeenBound()) ?
                View.VISIBLE : View.INVISIBLE);

        ImageView loggedUserTipImageView = (ImageView) loggedUsersLayouyt.findViewById(R.id.mosdk_login_form_logined_user_item_tip_image);

        // A non-guest quick account gets the Facebook or Google tip icon. A quick account bound to
        // neither keeps whatever image the view already had. All other accounts get the plain
        // avatar.
        if (!user.isGuestAccount() && user.isQuickAccount()) {
            if (user.isFacebookBound()) {
                loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_facebook_tip"));
            } else if (user.isGoogleBound()) {
                loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_google_tip"));
            }
        } else {
            loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_logged_user_avatar"));
        }


        TextView textView = (TextView) loggedUsersLayouyt.findViewById(R.id.mosdk_login_form_logined_user_item_account_textview);
        textView.setText(MOUtil.getAccountFormName(getContext(), user));
        // Tapping the account name goes to LoginUserListener with this user and the plugin.
        textView.setOnClickListener(new LoginUserListener(this, plugin, user));
    }

    /**
     * Redraws the card for currentUser using the same icon and bind rules as initLoggedUsersUI. It
     * also collapses the list and resets the toggle icon to its "show users" image, so it is the
     * one step that closes the drop-down after a change.
     */
    private void changeUserAccount() {

        if (currentUser == null) {
            return;
        }

        Context context = getContext();

        ImageView loggedUserTipImageView = (ImageView) findViewById(R.id.mosdk_login_form_logined_user_item_tip_image);

        if (!currentUser.isGuestAccount() && currentUser.isQuickAccount()) {
            if (currentUser.isFacebookBound()) {
                loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_facebook_tip"));
            } else if (currentUser.isGoogleBound()) {
                loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_google_tip"));
            }
        } else {
            loggedUserTipImageView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_login_form_logged_user_avatar"));
        }

        TextView textView = (TextView) findViewById(R.id.mosdk_login_form_logined_user_item_account_textview);
        textView.setText(MOUtil.getAccountFormName(getContext(), currentUser));


        bindButton.setVisibility((currentUser.isGuestAccount() && !currentUser.guestAccountHadBeenBound()) ?
                View.VISIBLE : View.INVISIBLE);

        usersListView.setVisibility(View.GONE);
        ImageView showLoggedUserImageView = (ImageView) findViewById(R.id.mosdk_login_form_logined_user_show_users_list_imageview);
        showLoggedUserImageView.setBackgroundResource(R.drawable.mosdk_login_form_show_logged_users);
    }

    /**
     * Checks in a fixed order and stops at the first failure, focusing the offending field and
     * showing the matching message. The trimmed account must be non-empty and alphanumeric, and
     * the untrimmed password must be non-empty. For example, " ab12 " passes as "ab12".
     */
    void caltanixAccountLogin(Context context){
        EditText editTextAccount = this.mETUser;
        EditText editTextPassword = this.mETPwd;
        String account = editTextAccount.getText().toString().trim();
        String rawPwd = editTextPassword.getText().toString();
        String hexHash;
        if (account == null || account.isEmpty()) {
            editTextAccount.requestFocus();
            MOUtil.showInfoText(context, "mosdk_str_i_acc_empty");
            return;
        }

        if (!MOUtil.isAlphanumeric(account)) {
            editTextAccount.requestFocus();
            MOUtil.showInfoText(context, "mosdk_str_i_invalid_acc");
            return;
        }

        if (rawPwd == null || rawPwd.isEmpty()) {
            editTextPassword.requestFocus();
            MOUtil.showInfoText(context, "mosdk_str_i_pwd_empty");
            return;
        }

        // Only the MD5 hex of the password is passed on, never the raw text. The hash must pass
        // isMd5HexLower, otherwise a generic account-or-password error is shown.
        hexHash = MOUtil.md5(rawPwd);
        if (!MOUtil.isMd5HexLower(hexHash)) {
            MOUtil.showInfoText(context, "mosdk_str_i_acc_or_pwd_error");
            return;
        }

        login(account, hexHash);
    }

    void loginWithFacebook(PTActivity activity) {
        PTController controller = PTController.instance();
        // Looks up the provider by its fixed id and passes it to Plugin.authLogin. loginWithGoogle
        // does the same with "auth.google".
        MOAuth auth = controller.getAuth("auth.facebook");
        Plugin.getInstance().authLogin(activity, auth);
    }

    void loginWithGoogle(PTActivity activity) {
        PTController controller = PTController.instance();
        MOAuth auth = controller.getAuth("auth.google");
        Plugin.getInstance().authLogin(activity, auth);
    }

    void findPassword(){
        getActivity().state(DLVerificationForm.class, true);
    }

    void bindCaltanixAccount() {
        // Only a guest account can be bound. The bind form receives the user under "arg.user".
        if (currentUser == null || !currentUser.isGuestAccount()) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("arg.user", currentUser);
        getActivity().state(BindForm.class, args, true);

    }

    @Override
    public void deletedItem(int position, PTUser user) {
        // If the removed user is the one on the card, the card is rebuilt from whichever user is
        // now first. Otherwise only the toggle icon is reset.
        if (currentUser != null && currentUser.getID().equals(user.getID())) {
            updateLoggedUserUI();
        } else {
            ImageView showLoggedUserImageView = (ImageView) findViewById(R.id.mosdk_login_form_logined_user_show_users_list_imageview);
            showLoggedUserImageView.setBackgroundResource(R.drawable.mosdk_login_form_show_logged_users);
        }

    }

    @Override
    public void selectItem(int position, PTUser user) {
        // Makes the pick the plugin's current user and refreshes the list before collapsing it. In
        // field mode it also swaps to the card and hides the arrow by the username field, then
        // redraws the card.
        Plugin.getInstance().setCurrentUser(getContext(),user);
        listViewAdapter.notifyDataSetChanged();
        usersListView.setVisibility(View.GONE);
        currentUser = user;
        if (loginEiditVieVisibility){
            loggedUsersLayouyt.setVisibility(View.VISIBLE);
            loggedUsersLayouyt.bringToFront();
            accountEditTextLayout.setVisibility(View.INVISIBLE);
            passWordEditTextLayout.setVisibility(View.INVISIBLE);
            et_user_showLoggedUsers.setVisibility(View.INVISIBLE);
            loginEiditVieVisibility = false;
        }
        changeUserAccount();
    }

    private void updateLoggedUserUI(){
        Plugin plugin = Plugin.getInstance();
        // A null first user means no stored users remain, so the form falls back to field entry.
        currentUser = plugin.getUser(0);


        if (currentUser == null){
            loggedUsersLayouyt.setVisibility(View.INVISIBLE);
            passWordEditTextLayout.setVisibility(View.VISIBLE);
            accountEditTextLayout.setVisibility(View.VISIBLE);
            passWordEditTextLayout.bringToFront();
            // The account layout is raised last, so it ends up on top of the password layout.
            accountEditTextLayout.bringToFront();
            loginEiditVieVisibility = true;
        }else {
            passWordEditTextLayout.setVisibility(View.INVISIBLE);
            accountEditTextLayout.setVisibility(View.INVISIBLE);
            loggedUsersLayouyt.setVisibility(View.VISIBLE);
            loggedUsersLayouyt.bringToFront();
            loginEiditVieVisibility = false;
            changeUserAccount();
        }


    }

    /**
     * Enables the guest, Facebook, Google and account login buttons again as a group.
     */
    public void setAllBtnSendersEnable(){
        guestButton.setEnabled(true);
        facebookButton.setEnabled(true);
        googleButton.setEnabled(true);
        loginButton.setEnabled(true);
    }
}
