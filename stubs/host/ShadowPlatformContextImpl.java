/*
 * Below API 21, implicit service intents only log a warning; newer targets keep Robolectric's
 * rejection.
 */
package host;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host stand-in for Robolectric: its ContextImpl refuses every implicit service intent, where the
 * platform refuses them only for apps that target Android 5 (API 21) or newer. The app targets
 * API 10 and binds the multi-screen service by its action, so this applies the platform's rule.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowPlatformContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        } else if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
        }
    }
}
