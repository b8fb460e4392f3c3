package uk.co.beldanor.lib;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Base of the job tests: the app as it wires itself (AmberApp from the manifest, its Dagger graph, Retrofit)
 * talking to the API server replacement, which listens on the port of the app's own server URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppHarness {

    public static final String PHONE = "07700900123";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        WorkKeepingJobScheduler.WORK.clear();
        server = new ApiServer();
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Settings settings() {
        return AmberApp.getSettings();
    }

    /** Registers and confirms through the registration and confirmation screens; returns the screen after. */
    protected Activity signIn() {
        Activity confirmation = register(PHONE, "Ada Lovelace", "ada@example.com");
        return confirm(confirmation, server.codeFor(PHONE));
    }

    /** Fills in the registration form and sends it; returns the screen that follows. */
    protected Activity register(String phone, String name, String email) {
        Activity registration = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, name);
        type(registration, R.id.etxt_email, email);
        registration.findViewById(R.id.btn_register_big).performClick();
        return Screens.follow(registration, 1500, 20000);
    }

    /** Types the code into the four digit boxes of the confirmation screen and taps Done; returns the screen that follows. */
    protected Activity confirm(Activity confirmation, String code) {
        assertNotNull("no code for the number", code);
        int[] boxes = {R.id.etxt1, R.id.etxt2, R.id.etxt3, R.id.etxt4};
        for (int i = 0; i < 4; i++) {
            type(confirmation, boxes[i], code.substring(i, i + 1));
            Screens.idleFor(300);
        }
        confirmation.findViewById(R.id.btn_register).performClick();
        return Screens.follow(confirmation, 1500, 20000);
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
