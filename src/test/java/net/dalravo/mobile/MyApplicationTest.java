package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.dalravo.mobile.signin.SignIn;

import org.junit.Test;

public class MyApplicationTest extends BackEndTest {

    @Test
    public void signedInUserIsRestoredAfterRestart() {
        application.sUser = null;
        application.onCreate();

        assertEquals(4001, application.getUser_2().getLoginInfo().getUserid());
        assertEquals("1001", application.getUser_2().getLoginInfo().getGardenID());
    }

    @Test
    public void wrongPasswordSignsNobodyIn() {
        application.setUser_2(null);
        assertNull(SignIn.signIn(application, TEACHER, "wrong"));
        assertNull(application.getUser_2());
    }
}
