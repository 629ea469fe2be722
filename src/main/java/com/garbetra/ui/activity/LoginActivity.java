/*
 * Validates the two fields, sends the credentials to the LOGIN resource through ClientRequest and
 * takes the answer as the request's listener. Answers arrive on the main thread, so the callbacks
 * can touch the views directly.
 */
package com.garbetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.model.AccountResult;
import com.garbetra.util.AccountManager;
import com.garbetra.util.Logger;

/**
 * Signs a member in with email and password. On success the account is kept, "action:login" is
 * broadcast and the screen finishes with RESULT_OK; a refused sign-in stays on the form.
 */
public class LoginActivity extends BaseActivity implements RequestListener<AccountResult>,
		View.OnClickListener {
	private EditText mEmail, mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.signIn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the email is trimmed; the password is sent exactly as typed.
		String email = mEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		// Checks stop at the first empty field, so only one error shows at a time and no request
		// is sent.
		if (TextUtils.isEmpty(email)) {
			mEmail.setError(getString(R.string.error_field_required));
		} else if (TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.error_field_required));
		} else {
			ClientRequest request = new ClientRequest.Builder(AccountResult.class)
					.login(email, password).create();
			request.setRequestListener(this);
			request.asyncGet();
		}
	}

	@Override
	public void onSuccess(AccountResult result) {
		// The signed-in account is the first entry of the result list.
		AccountManager.from(this).setAccount(result.getResults().get(0));
		sendBroadcast(new Intent("action:login"));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFail(Throwable cause) {
		Logger.e(cause.getMessage(), cause);
		// Any failure, whether from the network or from refused credentials, is shown on the
		// password field.
		mPassword.setError(getString(R.string.error_login_failed));
	}

	@Override
	public void onCancel() {
	}
}
