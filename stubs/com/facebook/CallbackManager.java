// Stand-in for the Facebook SDK's com.facebook.CallbackManager. The local sign-in answers without
// an activity of its own (see login.LoginManager), so there is no activity result to handle here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
