package com.telbero.android.lib.controller.push;

import android.os.AsyncTask;

/**
 * SCAFFOLD(E): registers with the push service off the UI thread.
 */
public class PushRegistrationTask extends AsyncTask<Void, Void, String> {

    private final PushRegistration registration;

    public PushRegistrationTask(PushRegistration registration) {
        this.registration = registration;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }
}
