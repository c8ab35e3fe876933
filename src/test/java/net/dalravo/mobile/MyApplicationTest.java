package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.dalravo.backend.BackEnd;
import net.dalravo.mobile.signin.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new BackEnd().start();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    @Test
    public void signedInUserIsRestoredAfterRestart() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        SignIn.signIn(application, "13800000004", "123456");

        application.sUser = null;
        application.onCreate();

        assertEquals(4001, application.getUser_2().getLoginInfo().getUserid());
        assertEquals("1001", application.getUser_2().getLoginInfo().getGardenID());
    }

    @Test
    public void wrongPasswordSignsNobodyIn() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertNull(SignIn.signIn(application, "13800000004", "wrong"));
        assertNull(application.getUser_2());
    }
}
