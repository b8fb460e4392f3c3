package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;

public class AccountJobsTest extends AppHarness {

    @Test
    public void registerThenConfirmSignsIn() {
        Activity confirmation = register(PHONE, "Ada Lovelace", "ada@example.com");
        assertEquals(ConfirmationActivity.class, confirmation.getClass());
        Activity next = confirm(confirmation, server.codeFor(PHONE));
        assertTrue(settings().isSignedIn());
        assertTrue(settings().isJWTValid(settings().getAccessToken()));
    }
}
