/*
 * Tests sign-in as the account authenticator starts it. Authenticator.addAccount returns the
 * intent for AuthenticatorActivity, which at once starts LoginActivity for a result. The test
 * fills and submits the login form, then hands LoginActivity's result back to the authenticator
 * activity with receiveResult, because Robolectric does not route that result on its own. A wrong
 * password keeps the form open with a field error and leaves the authenticator cancelled with no
 * extras. A right password finishes with RESULT_OK, sets account id 7 and returns the account name
 * and type. An empty field is refused without any request.
 */
package com.garbetra.authenticator;

import static com.garbetra.StubEnvironment.pointAppAtStub;
import static com.garbetra.StubEnvironment.server;
import static com.garbetra.StubEnvironment.settle;
import static com.garbetra.StubEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gallaza.R;
import com.garbetra.App;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in from the account authenticator's intent, as Android's account settings start it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * setup runs the activity through create, start and resume, so the fields exist before they
	 * are filled. The click then submits the form.
	 */
	private static LoginActivity signIn(Intent intent, String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signIn).performClick();
		return login;
	}

	private static Activity authenticator(App app) {
		// The account type passed in is the api_url string, and the bundle holds the next
		// activity's intent under KEY_INTENT.
		Intent intent = new Authenticator(app).addAccount(null, app.getString(R.string.api_url), null, null, null)
				.getParcelable(AccountManager.KEY_INTENT);
		return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
	}

	@Test
	public void aSignInReportsTheAccountAndAWrongPasswordNone() throws Exception {
		App app = pointAppAtStub();
		Activity refused = authenticator(app);
		// The intent captured here is the LoginActivity launch that the authenticator activity
		// made for a result.
		Intent loginIntent = shadowOf(refused).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity login = signIn(loginIntent, "ana@example.com", "wrong");
		// A refused password shows as an error on the password field, and the form stays open.
		waitFor(() -> ((EditText) login.findViewById(R.id.password)).getError() != null);
		assertFalse(login.isFinishing());
		// The result is handed over by hand with RESULT_CANCELED, and the authenticator must pass
		// the cancel on with no extras.
		shadowOf(refused).receiveResult(loginIntent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertNull(shadowOf(refused).getResultIntent().getExtras());

		Activity accepted = authenticator(app);
		// The second login reuses the first captured intent. The accepting authenticator activity
		// only receives the result below.
		LoginActivity good = signIn(loginIntent, "ana@example.com", "secret1");
		waitFor(good::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
		// A successful sign-in also sets the shared request account id, here 7 from the stub's
		// answer.
		waitFor(() -> ClientRequest.ACCOUNT_ID == 7L);
		shadowOf(accepted).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());
		// "authAccount" and "accountType" are the values of AccountManager.KEY_ACCOUNT_NAME and
		// KEY_ACCOUNT_TYPE.
		assertEquals("ana@example.com", shadowOf(accepted).getResultIntent().getStringExtra("authAccount"));
		assertEquals(app.getString(R.string.api_url), shadowOf(accepted).getResultIntent().getStringExtra("accountType"));
	}

	@Test
	public void anEmptyFieldIsRefusedOnTheForm() throws Exception {
		App app = pointAppAtStub();
		// The request count is taken before the form is used, so the check below can see whether
		// submitting sent anything.
		int requests = server().requests.size();
		LoginActivity login = signIn(new Intent(app, LoginActivity.class), "ana@example.com", "");
		assertEquals(app.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.password)).getError().toString());
		// Waits 200 ms so that any request sent would have reached the server before the count is
		// compared.
		settle(200);
		assertEquals(requests, server().requests.size());
		assertFalse(login.isFinishing());
	}
}
