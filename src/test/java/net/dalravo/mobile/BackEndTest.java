package net.dalravo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.dalravo.backend.BackEnd;
import net.dalravo.mobile.signin.SignIn;
import net.dalravo.mobile.widget.CustomProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the back end stand-in, signs an account in, and waits for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackEndTest {

    protected static final String PRINCIPAL = "13800000008";
    protected static final String TEACHER = "13800000004";
    protected static final String PARENT = "13800000002";

    protected BackEnd backEnd;
    protected MyApplication application;

    /** The account signed in before each test. */
    protected String account() {
        return TEACHER;
    }

    @Before
    public void startBackEndAndSignIn() throws Exception {
        backEnd = new BackEnd().start();
        application = (MyApplication) RuntimeEnvironment.getApplication();
        SignIn.signIn(application, account(), "123456");
    }

    @After
    public void stopBackEnd() {
        // the app keeps one waiting dialog in a static field; it must not outlive this test's windows
        CustomProgressDialog.stopProgressDialog();
        backEnd.stop();
    }

    /** Runs the main looper until the condition holds (the back end answers on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Every request of the screens has had its answer (each runs on a thread of its own). */
    private static boolean answered() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("HttpUtils")) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until every answer has been handed to its screen. */
    protected void waitForAnswers() throws Exception {
        waitFor(BackEndTest::answered);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
