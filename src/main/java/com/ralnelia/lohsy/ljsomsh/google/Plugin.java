/*
 * Plugs Google sign-in and Google billing into PTController. pluginInit registers this object as
 * an auth provider, then sets up GoogleBillingChannel with the mosdk_google_iab_public_key value
 * and hands it to the controller as its billing. Sign-in takes several steps: setCallback stores
 * the AuthCallback, authorize builds an auto-managed GoogleApiClient on a FragmentActivity, and
 * bindAccount starts the sign-in activity with request code 4660 once that client is connected.
 * pluginActivityResult then reads the result, fills accountId, accessToken and email, and reports
 * success or failure to the callback.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;

import java.util.HashMap;
import java.util.Map;

public class Plugin implements GoogleApiClient.OnConnectionFailedListener, ResultCallback, MOAuth, PTConstants, PTModule   {
	private GoogleBillingChannel billingHelper = new GoogleBillingChannel();
	private boolean initialized;

	@Override
	public String pluginId() {
		return "com.ralnelia.lohsy.ljsomsh.google.Plugin";
	}

	@Override
	public String pluginVersion() {
		return "29";
	}

	@Override
	public String pluginInVersion() {
		return "1.0.10004";
	}

	@Override
	public String pluginName() {
		return "Google Play Services";
	}

	@Override
	public boolean pluginInit(Context ctx) {

		// A repeat init returns true without touching auth or billing.
		if (this.initialized) {
			PTLog.info("GoogleClient: re-inited");

			return true;
		}
		
		if (ctx == null) {
			PTLog.info("GoogleClient: invalid context");

			return false;
		}
		
		final PTController controller = PTController.instance();

		{
			// switchStr is fixed to N, so the branch below always runs and the auth is always
			// added.
			final String switchStr = "N";

			if (!"Y".equals(switchStr)) {
				if (!controller.addAuth(this)) {
					PTLog.info("GoogleClient: can not add auth");

					return false;
				}

				// Remembered so that pluginDestory removes the auth only if it was added.
				authRegistered = true;
			}
		}

		{
			final String key = controller.getValue("mosdk_google_iab_public_key");

			// A missing key makes init return false with the auth already registered and
			// initialized still false.
			if (key == null || key.isEmpty()) {
				PTLog.info("GoogleClient: invalid iab public key");

				return false;
			}

			// The billing helper receives the context and the key under these two names.
			final Map<String, Object> m = new HashMap<>();

			m.put("arg.context", ctx);
			m.put("mosdk_google_iab_public_key", key);

			if (!billingHelper.init(m))
				return false;

			// Billing is set on the controller only after the helper's init succeeds.
			controller.setBilling(this.billingHelper);
			
			this.initialized = true;

			PTLog.info("GoogleClient: inited");

			return true;
		}
	}

	@Override
	public void pluginOnDestroy(Context ctx) {
	}

	@Override
	public void pluginDestory() {
		final PTController controller = PTController.instance();

		// The controller's billing is cleared before the helper is released.
		controller.setBilling(null);
		billingHelper.release();
		
		if (authRegistered)
			controller.removeAuth(this);
		// A later pluginInit sets billing and the auth up again.
		initialized = false;
	}

	@Override
	public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The billing helper sees each result first; when it claims one, the sign-in check below
		// is skipped.
		if (billingHelper.handleActivityResult(requestCode, resultCode, data))
			return true;

		switch (requestCode) {
			// Google 登录结果
			case 4660:
				// A result with no Intent is left unclaimed by returning false.
				if (data == null)
					return false;
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				// bindAccount starts request 4660 only after checking that this callback is set.
				AuthCallback callback = authListener;
				PTLog.info("google sign in result:" + result.isSuccess() + " r:" + resultCode + " d:" + data);
				if (result.isSuccess()) {
					GoogleSignInAccount signInAccount = result.getSignInAccount();
					if (signInAccount != null) {
						// accountId is also what getNickname returns; accessToken holds the
						// account's ID token.
						accountId = signInAccount.getId();
						accessToken = signInAccount.getIdToken();
						email = signInAccount.getEmail();
						PTLog.info("GoogleSignInAccount = " + accountId);
						callback.authLoginSuccess(this);
					} else {
						callback.authLoginFailure(this, new PTError(100102, "GoogleSignInAccount is null"));
					}
				} else {
					callback.authLoginFailure(this, new PTError(100102, "GoogleSignInResult is not success"));
				}

				// Request 4660 is claimed even on failure, since the callback has already been
				// told.
				return true;

			default:
				return false;
		}
	}

	@Override
	public boolean pluginNewIntent(Activity activity, Intent i) {
		return false;
	}

	@Override
	public boolean pluginActived(Context ctx) {
		return false;
	}

	@Override
	public boolean pluginInactived(Context context) {
		return false;
	}

	@Override
	public final String getToken() {
		return "mosdk_google_str_title";
	}

	@Override
	public final String getId() {
		return "auth.google";
	}

	@Override
	public final String getImageUrl(MOAuth.SIZE type) {
		// Each size maps to an icon name; an unlisted size gives an empty string.
		switch (type) {
			case SMALL:
				return "mosdk_google_icon_48";
			case MIDDLE:
				return "mosdk_google_icon_96";
			case LARGE:
				return "mosdk_google_icon_120";
			default:
				return "";
		}
	}

	private boolean authRegistered;
	private GoogleApiClient apiClient;
	private AuthCallback authListener;
	private String accountId = "";
	private String accessToken = "";
	private String email = "";

	@Override
	public final boolean authorize(Map<String, Object> arg) {
		Object o = arg.get("arg.fragment.activity");
		if (o == null || !(o instanceof FragmentActivity)) {
			PTLog.info("GoogleClient.authInit: invalid activity");
			return false;
		}

		FragmentActivity activity = (FragmentActivity) o;

		// Build a GoogleSignInOptions object to get the information we need
		// from the sign-in.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestEmail().requestId()
			.build();

		// enableAutoManage ties the client's connection to the activity's lifecycle and sends
		// failures to onConnectionFailed; a new client replaces any earlier one.
		apiClient = new GoogleApiClient.Builder(activity)
			.enableAutoManage(activity, this)
			.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();
		PTLog.info("GoogleClient.authInit: inited");
		return true;
	}

	@Override
	public final boolean isLoggedIn() {
		// Reports whether authorize has built a client, not whether a user has signed in.
		return apiClient != null;
	}

	@Override
	public final void setCallback(AuthCallback arg) {
		authListener = arg;
	}

	@Override
	public final void bindAccount(Map<String, Object> arg) {
		AuthCallback callback = authListener;

		if (callback == null) {
			PTLog.info("GoogleClient.authLogin: invalid listener");

			return;
		}
		final Object o = arg.get("arg.fragment.activity");
		if (o == null || !(o instanceof FragmentActivity)) {
			PTLog.info("FBClient.authLogin: invalid activity");
			callback.authLoginFailure(this, new PTError(100103, "Invalid activity"));
			return;
		}

		FragmentActivity activity = (FragmentActivity) o;

		// Read into a local so that the checks and the sign-in use the same client even if
		// authorize replaces the field.
		final GoogleApiClient c = this.apiClient;

		if (c == null) {
			callback.authLoginFailure(this, new PTError(100102, "GoogleClient is not inited"));

			return;
		}

		// An auto-managed client connects as the activity starts, so this fails until that
		// connection is made.
		if (!c.isConnected()) {
			 callback.authLoginFailure(this, new PTError(100102, "GoogleClient is not connected"));

			return;
		}

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(c);

		// The result comes back through pluginActivityResult under the same code 4660.
		activity.startActivityForResult(signInIntent, 4660);
	}

	@Override
	public final String getNickname() {
		return accountId;
	}

	@Override
	public final String getEmail() {
		return email;
	}

	@Override
	public void onResult(Result arg) {
		// Casts the result to Status and reports it as a logout outcome; authListener must already
		// be set.
		Status status = (Status) arg;
		AuthCallback callback = authListener;
		
		if (status.isSuccess())
			callback.authLogoutSuccess(this);
		else
			callback.authLogoutFailure(this, new PTError(100102, "GoogleClient: " + status.getStatusMessage()));
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult arg) {
		// Logs readiness only if the result reports success, otherwise its error message.
		if (arg.isSuccess()) {
			PTLog.info("google sign in ready");
		} else {
			PTLog.info(arg.getErrorMessage());
		}
	}
}
