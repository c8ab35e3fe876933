/*
 * Checks that the account signed in by BackEndTest's setup comes back after the in-memory user is
 * cleared and onCreate runs again, and that a wrong password leaves nobody signed in.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.dalravo.mobile.signin.SignIn;

import org.junit.Test;

public class MyApplicationTest extends BackEndTest {

    @Test
    public void signedInUserIsRestoredAfterRestart() {
        // Clearing the user held in memory and rerunning onCreate acts like a fresh process, so
        // the user can only come back from what the sign-in stored.
        application.sUser = null;
        application.onCreate();

        // Expects the ids that the back end holds for the teacher account signed in before the
        // test.
        assertEquals(4001, application.getLoginUser().getLoginInfo().getUserid());
        assertEquals("1001", application.getLoginUser().getLoginInfo().getGardenID());
    }

    @Test
    public void wrongPasswordSignsNobodyIn() {
        // Cleared first, so a null user afterwards comes from the failed sign-in and not from the
        // setup's sign-in.
        application.setLoginUser(null);
        assertNull(SignIn.signIn(application, TEACHER, "wrong"));
        assertNull(application.getLoginUser());
    }
}
