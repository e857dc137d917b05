/*
 * On any change, marks delivery and finishes the sign-in activity held by the callbacks, passing
 * that activity's stored result.
 */
package signin;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import hub.SignInLoaderCallbacks;

import loaders.Loader;

public final class SignInResultObserver implements Observer {
    public boolean delivered = false;
    public final SignInLoaderCallbacks callback;

    public SignInResultObserver(Loader lifecycleOwner, SignInLoaderCallbacks callback){
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Set before the activity calls, so it is true even if those calls throw.
        delivered = true;
        SignInHubActivity activity = (SignInHubActivity) callback.activity;
        activity.setResult(activity.W, activity.X);
        activity.finish();
    }

    @Override
    public final String toString() {
        // Delegates to the callbacks' own description.
        return callback.toString();
    }
}
